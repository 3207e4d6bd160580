/*
 * Template for consuming query results: BaseDBHelper calls onQuery or onError, which pass rows to
 * queryReal and empty or failed results to queryEmptyReal.
 */
package com.tj.cn.commonutils.utils.dbhelper.callback;

import android.database.Cursor;

/**
 * 查询回调：每行调用 queryReal（游标已定位到该行，不要关闭），没有行或出错时调用 queryEmptyReal。
 * count() 为已交付的行数。
 */
public abstract class QueryCallback {
    /**
     * Accumulates across calls, so reusing the callback for a second query continues the count.
     */
    private int count = 0;

    protected abstract void queryReal(Cursor cursor);

    protected abstract void queryEmptyReal(String msg);

    public int count() {
        return count;
    }

    /**
     * 由数据库助手调用：逐行交付，没有行时交付 emptyMsg
     *
     * @return 是否有行
     */
    public final boolean onQuery(Cursor cursor, String emptyMsg) {
        boolean found = false;
        // A fresh cursor sits before the first row, so moveToNext visits every row, and each row
        // is counted before queryReal runs.
        while (cursor.moveToNext()) {
            found = true;
            count++;
            queryReal(cursor);
        }
        if (!found) {
            queryEmptyReal(emptyMsg);
        }
        return found;
    }

    //由数据库助手调用：查询出错
    public final void onError(String msg) {
        queryEmptyReal(msg);
    }
}
