/*
 * Reads and writes RfidModel rows through the DB_CONFIG component, not DB_BASE as the other DAOs
 * here use, holding it in a static field that the first constructor sets. Writes and the callback
 * query forward straight to it. queryCount and queryAll both run that callback query: one reads
 * the callback's count, and the other builds a model for each cursor delivered.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.ConfigDbComponent;
import com.tj.cn.baseframework.dao.RfidDao;
import com.tj.cn.baseframework.po.RfidModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

public class RfidDaoImpl implements RfidDao {
    public static final String TABLE = "RfidModel";
    private static ConfigDbComponent db = null;
    /**
     * Looks up DB_CONFIG only while the static field is null; the cast throws ClassCastException
     * if that component is not a ConfigDbComponent.
     */
    public RfidDaoImpl() {
        if (db == null) {
            db = (ConfigDbComponent) CanBus.Instance().getDb().getDb("DB_CONFIG");
        }
    }

    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void insertAll(SqlParam sqlParam, int start, int end, Strategy strategy, InsertAllCallback insertAllCallback) {
        // start and end are forwarded as given, whereas insert and delete always pass 0 and 1.
        db.insertAll(sqlParam,start,end,strategy,insertAllCallback);
    }

    public void delete(SqlParam sqlParam, DeleteCallback sqlDeleteCallback) {
        db.delete(sqlParam, 0, 1, sqlDeleteCallback);
    }

    public boolean query(SqlParam sqlParam, QueryCallback sqlQueryCallback) {
        return db.query(sqlParam, sqlQueryCallback);
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        // The handlers are empty, so rows are not read; only callback.count(), taken right after
        // query returns, is used.
        QueryCallback callback = new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
            }

            @Override
            protected void queryEmptyReal(String errorMsg) {
            }
        };
        query(sqlParam,callback);
        return callback.count();
    }

    @Override
    public void update(SqlParam sqlParam, UpdateCallback sqlUpdateCallback) {
        // The strategy is always Strategy.REPLACE, and the trailing values are fixed at 0 and 1.
        db.update(sqlParam, Strategy.REPLACE,0,1,sqlUpdateCallback);
    }

    @Override
    public List<RfidModel> queryAll(com.tj.cn.commonutils.utils.dbhelper.SqlParam sqlParam) {
        // Holds only the models delivered to queryReal before query returns; if nothing matches,
        // queryEmptyReal ignores the message and the list stays empty.
        final List<RfidModel> list = new ArrayList<>();
        query(sqlParam, new com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                // Each queryReal call adds one new RfidModel filled from the cursor by
                // fromDdCursor.
                RfidModel m = new RfidModel();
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
