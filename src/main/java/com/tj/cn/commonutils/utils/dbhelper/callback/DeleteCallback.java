/*
 * Receives whether the delete ran without error and the row count SQLite reported.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

/**
 * 删除回调：是否成功及删除的行数
 */
public abstract class DeleteCallback {
    public abstract void deleteReal(boolean success, int count);
}
