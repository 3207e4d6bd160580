/*
 * Reads and writes PilingProcessModel rows through the DB_BASE component shared in a static field.
 * It offers two ways to get a list: query(SqlParam) lets the component build typed models from
 * TABLE and sqlParam's clauses, and queryAll collects models itself from the callback query.
 * Counting and raw SQL are delegated to the component unchanged.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

public class PilingProcessDaoImpl implements PilingProcessDao {
    public static final String TABLE = "PilingProcessModel";
    private static BaseDbComponent db = null;

    /**
     * Only the first instance fetches DB_BASE from the bus; the cast throws ClassCastException if
     * that component has another type.
     */
    public PilingProcessDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public List<PilingProcessModel> query(SqlParam sqlParam) {
        // Unlike the callback query, this call names TABLE explicitly and splits sqlParam into
        // selection, values, group by, having and order by.
        return db.query(TABLE, sqlParam.selection(), sqlParam.value(), sqlParam.groupBy(), sqlParam.having(),
                sqlParam.orderBy(), PilingProcessModel.class);
    }

    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void insertAll(SqlParam sqlParam, int start, int end, Strategy strategy, InsertAllCallback insertAllCallback) {
        // start and end pass through unchanged, while insert and delete always send 0 and 1.
        db.insertAll(sqlParam, start, end, strategy, insertAllCallback);
    }

    @Override
    public void delete(SqlParam sqlParam, DeleteCallback sqlDeleteCallback) {
        // Sends the fixed pair 0 and 1 no matter what sqlParam holds.
        db.delete(sqlParam, 0, 1, sqlDeleteCallback);
    }

    @Override
    public void query(SqlParam sqlParam, QueryCallback sqlQueryCallback) {
        db.query(sqlParam, sqlQueryCallback);
    }

    @Override
    public List<PilingProcessModel> queryAll(SqlParam sqlParam) {
        // Filled only by queryReal calls made before query returns; an empty result leaves the
        // list empty, as queryEmptyReal does nothing.
        final List<PilingProcessModel> list = new ArrayList<>();
        query(sqlParam, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                // One new model per queryReal call, filled from the cursor by fromDdCursor.
                PilingProcessModel m = new PilingProcessModel();
                m.fromDdCursor(cursor);
                list.add(m);
            }

            @Override
            protected void queryEmptyReal(String errorMsg) {
            }
        });
        return list;
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        return db.queryCount(sqlParam);
    }

    @Override
    public void rawQuery(String sql, String[] selectionArgs, QueryCallback callback) {
        // The SQL text and selection arguments reach the component as given.
        db.rawQuery(sql, selectionArgs, callback);
    }
}
