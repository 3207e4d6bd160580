/*
 * Inserts, deletes and queries site rows through the DB_BASE component, which all instances share
 * in a static field that the first constructor fills. Each method forwards directly to that
 * component.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.SiteDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * 部位
 */
public class SiteDaoImpl implements SiteDao {
    public static final String TABLE = "SiteModel";
    private static BaseDbComponent db = null;
    /**
     * Only the first instance fetches DB_BASE; the cast fails with ClassCastException if the entry
     * is not a BaseDbComponent.
     */
    public SiteDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // Passes the fixed values 0 and 1 after sqlParam, as delete does.
        db.insert(sqlParam, 0, 1, strategy, callback);
    }
    public void delete(SqlParam sqlParam, DeleteCallback sqlDeleteCallback) {
        db.delete(sqlParam, 0, 1, sqlDeleteCallback);
    }
    public boolean query(SqlParam sqlParam, QueryCallback sqlQueryCallback) {
        // Returns the component's boolean unchanged.
        return db.query(sqlParam,sqlQueryCallback);
    }
}
