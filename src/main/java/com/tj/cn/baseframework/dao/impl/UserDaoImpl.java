/*
 * Forwards inserts, deletes, callback queries and counts for user rows to the DB_BASE component,
 * held in a static field that all instances share and the first constructor sets. Each method
 * passes its arguments straight through.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.UserDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class UserDaoImpl implements UserDao {
    public static final String TABLE = "UserModel";
    private static BaseDbComponent db = null;

    /**
     * Only the first construction fetches DB_BASE from the bus; the cast throws ClassCastException
     * if the component has another type.
     */
    public UserDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // Uses the fixed values 0 and 1 after sqlParam, as delete does.
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    public void delete(SqlParam sqlParam, DeleteCallback sqlDeleteCallback) {
        db.delete(sqlParam, 0, 1, sqlDeleteCallback);
    }

    public boolean query(SqlParam sqlParam, QueryCallback sqlQueryCallback) {
        return db.query(sqlParam, sqlQueryCallback);
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        // Counting is delegated unchanged, unlike the callback-based counting used for piling
        // zones and RFID rows.
        return db.queryCount(sqlParam);
    }
}
