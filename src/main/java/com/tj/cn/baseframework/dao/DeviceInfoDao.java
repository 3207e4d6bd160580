package com.tj.cn.baseframework.dao;

/**
 * 控制器信息(DeviceInfoModel)的数据访问
 */
public interface DeviceInfoDao {
}
