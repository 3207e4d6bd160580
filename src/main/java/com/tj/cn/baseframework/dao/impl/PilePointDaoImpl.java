/*
 * Gives access to the PilePointModel table through a BaseDbComponent that is looked up as
 * "DB_BASE" and kept in a static field shared by every instance. Writes take a SqlParam together
 * with either a caller's InsertCallback or a list whose models supply their own ContentValues.
 * Reads turn each cursor row into a PilePointModel through fromDdCursor. Every method uses the
 * shared handle, and the constructor sets that handle before any instance exists.
 */
package com.tj.cn.baseframework.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.BaseDbComponent;
import com.tj.cn.baseframework.dao.PilePointDao;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 桩点表(PilePointModel)，在"DB_BASE"库
 */
public class PilePointDaoImpl implements PilePointDao {
    public static final String TABLE = "PilePointModel";
    private static BaseDbComponent db = null;

    /**
     * Only the first construction resolves the database; later instances skip the lookup and reuse
     * the handle. CanBus must already hold the "DB_BASE" component when the first instance is
     * created.
     */
    public PilePointDaoImpl() {
        if (db == null) {
            db = (BaseDbComponent) CanBus.Instance().getDb().getDb("DB_BASE");
        }
    }

    @Override
    public void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback) {
        db.insert(sqlParam, 0, 1, strategy, callback);
    }

    /**
     * 整个列表在一个事务中写入；服务器未返回桩点列表(null)时不写
     */
    @Override
    public void insertAll(SqlParam sqlParam, Strategy strategy, final List<PilePointModel> models) {
        if (models == null) {
            return;
        }
        // insertReal is asked for indices starting at 0, one per list element, so each
        // ContentValues comes from models.get(index). For an empty list the count passed is zero.
        db.insert(sqlParam, 0, models.size(), strategy, new InsertCallback() {
            @Override
            public ContentValues insertReal(int index) {
                return models.get(index).getContentValues();
            }
        });
    }

    @Override
    public int queryCount(SqlParam sqlParam) {
        return db.queryCount(sqlParam);
    }

    @Override
    public void update(SqlParam sqlParam, UpdateCallback sqlUpdateCallback) {
        // Strategy.REPLACE is fixed here, so callers of update cannot pick another strategy.
        db.update(sqlParam, Strategy.REPLACE, 0, 1, sqlUpdateCallback);
    }

    /**
     * 没有数据时返回空列表
     */
    @Override
    public List<PilePointModel> queryAll(SqlParam sqlParam) {
        final List<PilePointModel> list = new ArrayList<>();
        db.query(sqlParam, new QueryCallback() {
            @Override
            protected void queryReal(Cursor cursor) {
                PilePointModel m = new PilePointModel();
                m.fromDdCursor(cursor);
                list.add(m);
            }

            // The error message is dropped, so the caller cannot tell a failed query from a query
            // that found no rows.
            @Override
            protected void queryEmptyReal(String errorMsg) {
            }
        });
        return list;
    }
}
