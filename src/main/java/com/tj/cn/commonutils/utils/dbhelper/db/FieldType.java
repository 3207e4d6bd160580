/*
 * The three SQLite column types a Column may declare, with TEXT as the default there.
 */
package com.tj.cn.commonutils.utils.dbhelper.db;

/**
 * SQLite 列类型
 */
public enum FieldType {
    INTEGER,
    TEXT,
    REAL
}
