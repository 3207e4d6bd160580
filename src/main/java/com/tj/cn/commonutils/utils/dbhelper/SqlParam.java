/*
 * Immutable bundle of table name, column list, WHERE clause with its arguments, ordering and
 * limit. It is built with the nested Builder and read by the BaseDBHelper operations. groupBy and
 * having always return null, so queries built from it never group.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import com.tj.cn.commonutils.utils.dbhelper.db.Table;

/**
 * SQL 参数：表名、列、条件及其参数、排序、limit（"n" 或 "start,count"）。
 * 不可变，经 Builder 构建。
 */
public class SqlParam {
    private final String table;
    private final String[] columns;
    private final String selection;
    /**
     * Bound in order to the ? marks in selection, so their count must match.
     */
    private final String[] value;
    private final String orderBy;
    /**
     * Passed straight to SQLite, e.g. "10", or "20,10" for ten rows after skipping twenty.
     */
    private final String limit;

    private SqlParam(Builder builder) {
        this.table = builder.table;
        // Arrays are stored by reference, so changing the caller's array after build also changes
        // this param.
        this.columns = builder.columns;
        this.selection = builder.selection;
        this.value = builder.value;
        this.orderBy = builder.orderBy;
        this.limit = builder.limit;
    }

    public String table() {
        return table;
    }

    //null 表示全部列（按建表顺序）
    public String[] columns() {
        return columns;
    }

    public String selection() {
        return selection;
    }

    //selection 中 ? 的参数
    public String[] value() {
        return value;
    }

    //不分组
    public String groupBy() {
        return null;
    }

    public String having() {
        return null;
    }

    public String orderBy() {
        return orderBy;
    }

    public String limit() {
        return limit;
    }

    public static class Builder {
        private String table;
        private String[] columns;
        private String selection;
        private String[] value;
        private String orderBy;
        private String limit;

        public Builder(String table) {
            this.table = table;
        }

        //表名取 @Table(name)，没有注解时取类名
        public Builder(Class<?> cls) {
            Table t = cls.getAnnotation(Table.class);
            // A class annotated @Table(name = "pile") gives "pile"; an unannotated class Pile
            // gives "Pile".
            this.table = t != null ? t.name() : cls.getSimpleName();
        }

        public Builder columns(String[] columns) {
            this.columns = columns;
            return this;
        }

        /**
         * Sets the clause and its arguments together so they stay paired; null for both matches
         * all rows.
         */
        public Builder selection(String selection, String[] value) {
            this.selection = selection;
            this.value = value;
            return this;
        }

        public Builder orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public Builder limit(String limit) {
            this.limit = limit;
            return this;
        }

        public SqlParam build() {
            // The builder can be reused, because each build copies its current fields; arrays are
            // still shared.
            return new SqlParam(this);
        }
    }
}
