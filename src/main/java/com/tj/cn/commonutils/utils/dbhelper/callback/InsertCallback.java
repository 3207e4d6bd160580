/*
 * Supplies ContentValues per row index to BaseDBHelper.insert and tallies the rows reported as
 * inserted.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;

/**
 * 插入回调：insertReal(index) 给出第 index 行的值；count() 为成功插入的行数。
 */
public abstract class InsertCallback<T> {
    /**
     * Never reset, so reusing one callback for two batches gives their combined total.
     */
    private int count = 0;

    public abstract ContentValues insertReal(int index);

    public int count() {
        return count;
    }

    //由数据库助手在每行插入成功后调用
    public final void inserted() {
        count++;
    }
}
