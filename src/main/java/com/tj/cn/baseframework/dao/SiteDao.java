package com.tj.cn.baseframework.dao;

/**
 * 工点(SiteModel)的数据访问
 */
public interface SiteDao {
}
