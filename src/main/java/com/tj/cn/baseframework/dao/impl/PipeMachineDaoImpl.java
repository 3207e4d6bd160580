/*
 * Forwards queries, inserts and deletes for pipe machine rows to the DB_BASE component, which all
 * instances share through one static field that the first constructor sets. No reads into model
 * lists or counts are offered here.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PipeMachineDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class PipeMachineDaoImpl implements PipeMachineDao {
    public static final String TABLE = "PipeMachine";
    private static BaseDbComponent db = null;

    /**
     * Only the first construction fetches DB_BASE from the bus; the cast throws ClassCastException
     * if that entry has another type.
     */
    public PipeMachineDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback sqlQueryCallback) {
        // Hands back db.query's boolean without change.
        return db.query(sqlParam, sqlQueryCallback);
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // Always sends 0 and 1 after sqlParam, and delete does the same.
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void delete(SqlParam sqlParam, DeleteCallback sqlDeleteCallback) {
        db.delete(sqlParam, 0, 1, sqlDeleteCallback);
    }
}
