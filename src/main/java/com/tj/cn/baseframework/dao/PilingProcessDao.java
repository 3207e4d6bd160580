/*
 * Data-access contract for pile process records (PilingProcessModel). The list-returning query and
 * queryAll, and queryCount, answer directly. The callback query, insert, insertAll, delete and
 * rawQuery report through callbacks.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

import java.util.List;

/**
 * 桩过程数据(PilingProcessModel)的数据访问
 */
public interface PilingProcessDao {
    List<PilingProcessModel> query(SqlParam sqlParam);

    void query(SqlParam sqlParam, QueryCallback sqlQueryCallback);

    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    void insertAll(SqlParam sqlParam, int start, int end, Strategy strategy, InsertAllCallback insertAllCallback);

    void delete(SqlParam sqlParam, DeleteCallback sqlDeleteCallback);

    List<PilingProcessModel> queryAll(SqlParam sqlParam);

    int queryCount(SqlParam sqlParam);

    /**
     * Runs a raw SQL string with bound selection arguments and passes the rows to the callback.
     */
    void rawQuery(String sql, String[] selectionArgs, QueryCallback callback);
}
