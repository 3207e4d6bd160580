/*
 * Conflict policies that pair an Android SQLiteDatabase conflict constant, used by the
 * ContentValues insert and update paths, with the INSERT verb that insertAll puts at the start of
 * its compiled SQL.
 */
package com.tj.cn.commonutils.utils.dbhelper;

import android.database.sqlite.SQLiteDatabase;

/**
 * 冲突策略：插入/更新遇到主键或唯一约束冲突时的处理
 */
public enum Strategy {
    //不处理，冲突时失败
    NULL(SQLiteDatabase.CONFLICT_NONE, "INSERT"),
    //替换旧行
    REPLACE(SQLiteDatabase.CONFLICT_REPLACE, "INSERT OR REPLACE"),
    //保留旧行，跳过新行
    IGNORE(SQLiteDatabase.CONFLICT_IGNORE, "INSERT OR IGNORE");

    private int conflict;
    private String insertSql;

    /**
     * Both values must describe the same policy, because insert and insertAll read different
     * members for one choice.
     */
    Strategy(int conflict, String insertSql) {
        this.conflict = conflict;
        this.insertSql = insertSql;
    }

    public int getConflict() {
        return conflict;
    }

    public String getInsertSql() {
        return insertSql;
    }
}
