/*
 * Stores, deletes, queries, counts and updates pipe fitting rows through the DB_BASE component
 * held in a static field that the first constructor fills. Every method forwards straight to that
 * component.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PipeDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

/**
 * 管件
 */
public class PipeDaoImpl implements PipeDao {
    public static final String TABLE = "Pipe";
    private static BaseDbComponent db = null;
    /**
     * Later instances reuse the component stored by the first one; the cast fails with
     * ClassCastException if DB_BASE is not a BaseDbComponent.
     */
    public PipeDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // Always passes 0 and 1 after sqlParam, the same fixed pair that delete and update send.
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
        // Counting is left to the component, which receives sqlParam unchanged.
        return db.queryCount(sqlParam);
    }

    @Override
    public void update(SqlParam sqlParam, UpdateCallback sqlUpdateCallback) {
        // The strategy is fixed to Strategy.REPLACE, so callers cannot choose another one for
        // updates.
        db.update(sqlParam, Strategy.REPLACE, 0, 1, sqlUpdateCallback);
    }
}
