/*
 * Data-access contract for pile points. ManualDataSource reads a whole zone's piles through the
 * implementation's queryAll, using a SiteIntervalId selection.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * 桩点(PilePointModel)的数据访问
 */
public interface PilePointDao {
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    /**
     * Bulk insert takes the models directly and reports through no callback.
     */
    void insertAll(SqlParam sqlParam, Strategy strategy, List<PilePointModel> models);

    int queryCount(SqlParam sqlParam);

    void update(SqlParam sqlParam, UpdateCallback sqlUpdateCallback);

    List<PilePointModel> queryAll(SqlParam sqlParam);
}
