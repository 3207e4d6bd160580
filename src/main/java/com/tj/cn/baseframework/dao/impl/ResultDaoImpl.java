/*
 * Gives access to the ResultModel table in the "DB_BASE" database through a BaseDbComponent that
 * is resolved once and held in a static field shared by all instances. Callers can pass their own
 * QueryCallback to query. queryAll goes through that same query method and collects every row as a
 * ResultModel.
 */
package com.tj.cn.baseframework.dao.impl;

import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.ResultDao;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 成桩结果表(ResultModel)，主键(UUID, MachineId)，在"DB_BASE"库
 */
public class ResultDaoImpl implements ResultDao {
    public static final String TABLE = "ResultModel";
    private static BaseDbComponent db = null;

    /**
     * The first instance sets the shared handle; later constructions skip the lookup.
     */
    public ResultDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    @Override
    public boolean query(SqlParam sqlParam, QueryCallback sqlQueryCallback) {
        return db.query(sqlParam, sqlQueryCallback);
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        return db.queryCount(sqlParam);
    }

    @Override
    public void update(SqlParam sqlParam, UpdateCallback sqlUpdateCallback) {
        db.update(sqlParam, Strategy.REPLACE, 0, 1, sqlUpdateCallback);
    }

    /**
     * 没有数据时返回空列表
     */
    @Override
    public List<ResultModel> queryAll(SqlParam sqlParam) {
        final List<ResultModel> list = new ArrayList<>();
        // The boolean returned by query is ignored, so only the list carries the result, and only
        // queryReal adds to it. A caller that needs to tell failure apart from zero rows should
        // call query directly.
        query(sqlParam, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                ResultModel m = new ResultModel();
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
