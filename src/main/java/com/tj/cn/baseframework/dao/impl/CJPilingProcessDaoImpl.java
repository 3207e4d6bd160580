/*
 * Reads and writes CJPilingProcessModel rows by forwarding to the DatabaseOperator singleton,
 * which is fetched on each call instead of being held in a field. Lists come back two ways:
 * query(SqlParam) passes the table name with sqlParam's selection, values, grouping and ordering
 * and gets typed models back, while queryAll hands sqlParam to the callback query and builds the
 * list itself from each cursor it is given.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.dao.CJPilingProcessDao;
import com.tj.cn.baseframework.po.CJPilingProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.DatabaseOperator;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.ArrayList;
import java.util.List;

public class CJPilingProcessDaoImpl implements CJPilingProcessDao {
    /**
     * Read only by query(SqlParam); the callback-based query, insert, insertAll and delete receive
     * sqlParam without this name.
     */
    public static final String TABLE = "CJPiling";

    @Override
    public List<CJPilingProcessModel> query(SqlParam sqlParam) {
        // DatabaseOperator builds the models itself from CJPilingProcessModel.class, so no
        // callback is needed on this path.
        return DatabaseOperator.getInstance().query(TABLE, sqlParam.selection(), sqlParam.value(), sqlParam.groupBy(), sqlParam.having(),
                sqlParam.orderBy(), CJPilingProcessModel.class);
    }

    @Override
    public void query(SqlParam sqlParam, QueryCallback sqlQueryCallback) {
        DatabaseOperator.getInstance().query(sqlParam, sqlQueryCallback);
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        DatabaseOperator.getInstance().insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public void insertAll(SqlParam sqlParam, int start, int end, Strategy strategy, InsertAllCallback insertAllCallback) {
        // start and end are forwarded as given, whereas insert and delete always pass 0 and 1.
        DatabaseOperator.getInstance().insertAll(sqlParam, start, end, strategy, insertAllCallback);
    }

    @Override
    public void delete(SqlParam sqlParam, DeleteCallback sqlDeleteCallback) {
        DatabaseOperator.getInstance().delete(sqlParam, 0, 1, sqlDeleteCallback);
    }

    @Override
    public List<CJPilingProcessModel> queryAll(SqlParam sqlParam) {
        // The list is returned as soon as query returns, so it holds only the models handed to
        // queryReal before then; an empty result leaves it empty because queryEmptyReal does
        // nothing.
        final List<CJPilingProcessModel> list = new ArrayList<>();
        query(sqlParam, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                // Each queryReal call adds one new model that fromDdCursor fills from the given
                // cursor.
                CJPilingProcessModel m = new CJPilingProcessModel();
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
        return 0;
    }

    @Override
    public void rawQuery(String sql, String[] selectionArgs, QueryCallback callback) {
    }
}
