/*
 * Data-access contract for hammer records. Insert and delete report through callbacks, and
 * queryAll returns the matching HammerInfoModel rows as a list.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.HammerInfoModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.DeleteCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;

import java.util.List;

/**
 * 钻锤(HammerInfoModel)的数据访问
 */
public interface HammerInfoDao {
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    void delete(SqlParam sqlParam, DeleteCallback sqlDeleteCallback);

    List<HammerInfoModel> queryAll(SqlParam sqlParam);
}
