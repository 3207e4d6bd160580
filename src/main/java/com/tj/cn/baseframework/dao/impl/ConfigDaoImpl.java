/*
 * Reads and writes the ConfigModel table in the DB_CONFIG database. The first instance looks the
 * database component up on the bus and stores it in a static field that all instances share.
 * insert writes through that component, and queryAll collects rows into a list through a callback.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.ConfigDbComponent;
import com.tj.cn.baseframework.po.ConfigModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置表(ConfigModel)，在"DB_CONFIG"库
 */
public class ConfigDaoImpl {
    public static final String TABLE = "ConfigModel";
    /**
     * Static and set only while null, so every later constructor reuses the first lookup.
     */
    private static ConfigDbComponent db = null;

    public ConfigDaoImpl() {
        if (db == null) {
            db = (ConfigDbComponent) CanBus.Instance().getDb().getDb("DB_CONFIG");
        }
    }

    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    /**
     * 没有数据时返回空列表
     */
    public List<ConfigModel> queryAll(SqlParam sqlParam) {
        final List<ConfigModel> list = new ArrayList<>();
        // Each queryReal call reads one ConfigModel from the cursor's current position and appends
        // it, so rows keep the cursor's order.
        db.query(sqlParam, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                ConfigModel m = new ConfigModel();
                m.fromDdCursor(cursor);
                list.add(m);
            }

            @Override
            protected void queryEmptyReal(String errorMsg) {
            }
        });
        // The list is returned as filled by the callback; queryEmptyReal adds nothing, so an empty
        // result gives an empty list rather than null.
        return list;
    }
}
