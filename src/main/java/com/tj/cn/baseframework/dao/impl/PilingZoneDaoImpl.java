/*
 * Inserts, deletes, queries and counts piling zone rows through the DB_BASE component that the
 * first constructor stores in a static field. Counting runs the ordinary callback query and reads
 * the total back from the callback rather than asking the component for a count.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilingZoneDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class PilingZoneDaoImpl implements PilingZoneDao {
    public static final String TABLE = "PilingZoneModel";
    private static BaseDbComponent db = null;
    /**
     * Looks up DB_BASE only while the static field is null, so all instances share the first
     * component found.
     */
    public PilingZoneDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // Uses 0 and 1 as the fixed values after sqlParam, as delete does.
        db.insert(sqlParam, 0, 1, strategy, callback);
    }
    public void delete(SqlParam sqlParam, DeleteCallback sqlDeleteCallback) {
        db.delete(sqlParam, 0, 1, sqlDeleteCallback);
    }
    public boolean query(SqlParam sqlParam, QueryCallback sqlQueryCallback) {
        return db.query(sqlParam,sqlQueryCallback);
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        // Both handlers are empty, so row data is ignored and only the callback's count() matters.
        QueryCallback callback = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
            }

            @Override
            protected void queryEmptyReal(String errorMsg) {
            }
        };
        query(sqlParam,callback);
        // count() is read right after query returns, so it reflects what the callback recorded by
        // that point.
        return callback.count();
    }
}
