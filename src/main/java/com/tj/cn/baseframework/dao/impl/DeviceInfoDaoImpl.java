/*
 * Forwards inserts, deletes and callback queries for device info to the DB_BASE database
 * component, which all instances of this class share through one static field.
 */
package com.tj.cn.baseframework.dao.impl;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.DeviceInfoDao;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

public class DeviceInfoDaoImpl implements DeviceInfoDao {
    public static final String TABLE = "DeviceInfoModel";
    private static BaseDbComponent db = null;

    /**
     * Only the first construction looks up DB_BASE on the bus, and later instances reuse it; the
     * cast throws ClassCastException if that entry is not a BaseDbComponent.
     */
    public DeviceInfoDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // Passes the fixed values 0 and 1 after sqlParam, the same pair delete uses.
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    public void delete(SqlParam sqlParam, DeleteCallback sqlDeleteCallback) {
        db.delete(sqlParam, 0, 1, sqlDeleteCallback);
    }

    public boolean query(SqlParam sqlParam, QueryCallback sqlQueryCallback) {
        // Returns db.query's boolean unchanged.
        return db.query(sqlParam, sqlQueryCallback);
    }
}
