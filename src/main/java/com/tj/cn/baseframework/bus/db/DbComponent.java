/*
 * Base for database components. Subclasses supply only createBaseTable, and the file location
 * comes from name and parentDir, which are passed to BaseDBHelper.
 */
package com.tj.cn.baseframework.bus.db;

import com.tj.cn.commonutils.utils.dbhelper.BaseDBHelper;

/**
 * 数据库组件：parentDir/name 文件，打开时执行子类的建表语句
 * 增删改查、打开与关闭由 BaseDBHelper 完成；重复打开不会重开文件，建表中出错的语句只记录日志
 */
public abstract class DbComponent extends BaseDBHelper {

    /**
     * @param pass 数据库不加密，未使用
     */
    public DbComponent(String name, String parentDir, String pass) {
        // pass is not passed on to BaseDBHelper.
        super(name, parentDir);
    }

    @Override
    public abstract void createBaseTable();
}
