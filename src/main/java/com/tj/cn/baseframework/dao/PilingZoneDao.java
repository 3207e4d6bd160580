/*
 * Data-access contract for pile zones: insert through a callback, a callback query that also
 * returns a boolean, and a row count.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.QueryCallback;

/**
 * 桩区(PilingZoneModel)的数据访问
 */
public interface PilingZoneDao {
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    boolean query(SqlParam sqlParam, QueryCallback sqlQueryCallback);

    int queryCount(SqlParam sqlParam);
}
