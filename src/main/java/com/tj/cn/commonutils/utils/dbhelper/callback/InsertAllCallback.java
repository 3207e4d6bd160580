/*
 * Binds one row into the shared compiled INSERT and returns that same statement for insertAll to
 * execute.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.sqlite.SQLiteStatement;

/**
 * 批量插入回调：向预编译语句绑定第 index 行的值（下标从 1 起，与 SqlParam 的列顺序一致）并返回它
 */
public abstract class InsertAllCallback {
    public abstract SQLiteStatement insertAllReal(SQLiteStatement statement, int index);
}
