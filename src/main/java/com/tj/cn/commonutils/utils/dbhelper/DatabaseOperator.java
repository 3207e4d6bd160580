/*
 * Singleton BaseDBHelper subclass, created eagerly through the no-path constructor and reached
 * through getInstance.
 */
package com.tj.cn.commonutils.utils.dbhelper;

/**
 * 全局的数据库操作单例，操作同 BaseDBHelper。
 * 它没有自己的数据库文件：未打开时各操作只记录日志并返回空结果。
 */
public class DatabaseOperator extends BaseDBHelper {
    private static final DatabaseOperator instance = new DatabaseOperator();

    private DatabaseOperator() {
    }

    public static DatabaseOperator getInstance() {
        return instance;
    }
}
