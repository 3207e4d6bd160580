/*
 * Stores and reads HammerInfoModel data through the shared DB_BASE component, held in a static
 * field that the first constructor fills. Insert, delete and query forward straight to it, and
 * queryAll runs that callback query and turns each cursor it receives into a HammerInfoModel.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.HammerInfoDao;
import com.tj.cn.baseframework.po.HammerInfoModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

public class HammerInfoDaoImpl implements HammerInfoDao {
    public static final String TABLE = "HammerInfoModel";
    private static BaseDbComponent db = null;

    /**
     * The static db is looked up only while it is still null, so every later instance of this
     * class uses the component found first.
     */
    public HammerInfoDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        // Always sends 0 and 1 after sqlParam; callers have no way to pass other values.
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    public void delete(SqlParam sqlParam, DeleteCallback sqlDeleteCallback) {
        db.delete(sqlParam, 0, 1, sqlDeleteCallback);
    }

    public boolean query(SqlParam sqlParam, QueryCallback sqlQueryCallback) {
        return db.query(sqlParam, sqlQueryCallback);
    }

    @Override
    public List<HammerInfoModel> queryAll(com.tj.cn.commonutils.utils.dbhelper.SqlParam sqlParam) {
        // The list is returned right after query returns, so it holds only models delivered to
        // queryReal by then; when the query finds nothing, queryEmptyReal ignores the message and
        // an empty list comes back.
        final List<HammerInfoModel> list = new ArrayList<>();
        query(sqlParam, new com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                // Every queryReal call produces one separate model read from the cursor by
                // fromDdCursor.
                HammerInfoModel m = new HammerInfoModel();
                m.fromDdCursor(cursor);
                list.add(m);
            }

            @Override
            protected void queryEmptyReal(String errorMsg) {

            }
        });
        return list;
    }
}
