/*
 * Data-access contract for RFID tags. Single and ranged bulk inserts and updates report through
 * callbacks. queryCount and queryAll return results directly as a count and RfidModel rows.
 */
package com.tj.cn.baseframework.dao;

import com.tj.cn.baseframework.po.RfidModel;
import com.tj.cn.commonutils.utils.dbhelper.SqlParam;
import com.tj.cn.commonutils.utils.dbhelper.Strategy;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertAllCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.InsertCallback;
import com.tj.cn.commonutils.utils.dbhelper.callback.UpdateCallback;

import java.util.List;

/**
 * RFID标签(RfidModel)的数据访问
 */
public interface RfidDao {
    void insert(SqlParam sqlParam, Strategy strategy, InsertCallback callback);

    void insertAll(SqlParam sqlParam, int start, int end, Strategy strategy, InsertAllCallback insertAllCallback);

    int queryCount(SqlParam sqlParam);

    void update(SqlParam sqlParam, UpdateCallback sqlUpdateCallback);

    List<RfidModel> queryAll(SqlParam sqlParam);
}
