/*
 * Supplies the column values that BaseDBHelper.update writes for each index in its range.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.content.ContentValues;

/**
 * 更新回调：updateReal(index) 给出要更新的列和值
 */
public abstract class UpdateCallback {
    public abstract ContentValues updateReal(int index);
}
