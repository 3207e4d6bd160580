/*
 * Runtime-retained field annotation whose fieldName replaces the Java field name as the column
 * name in BaseDBHelper's reflective mapping.
 */
package com.tj.cn.commonutils.utils.dbhelper.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段对应的列：列名、类型、是否主键
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String fieldName();

    /**
     * Defaults to TEXT, and primaryKey defaults to false.
     */
    FieldType type() default FieldType.TEXT;

    boolean primaryKey() default false;
}
