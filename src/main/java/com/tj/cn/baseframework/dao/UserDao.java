/*
 * Data-access contract for users, limited to a callback insert and a row count.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

/**
 * 用户(UserModel)的数据访问
 */
public interface UserDao {
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    int queryCount(SqlParam sqlParam);
}
