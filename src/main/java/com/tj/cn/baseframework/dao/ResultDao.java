/*
 * Data-access contract for pile results. Insert, query and update report through callbacks.
 * queryCount and queryAll return the count and the ResultModel rows directly.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * 成桩结果(ResultModel)的数据访问
 */
public interface ResultDao {
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    boolean query(SqlParam sqlParam, QueryCallback sqlQueryCallback);

    int queryCount(SqlParam sqlParam);

    void update(SqlParam sqlParam, UpdateCallback sqlUpdateCallback);

    List<ResultModel> queryAll(SqlParam sqlParam);
}
