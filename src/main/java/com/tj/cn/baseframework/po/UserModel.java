package com.tj.cn.baseframework.po;

import android.content.ContentValues;
import android.database.Cursor;

import com.tj.cn.commonutils.utils.dbhelper.DatabaseModel;

/**
 * 用户，表UserModel；BaseDBHelper按字段名读写，字段名即列名
 */
public class UserModel extends DatabaseModel {
    private String UserId;
    private String UserName;
    private String UserPhone;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();
        values.put("UserId", UserId);
        values.put("UserName", UserName);
        values.put("UserPhone", UserPhone);
        return values;
    }

    /**
     * 按建表时的列顺序读取
     */
    @Override
    public void fromDdCursor(Cursor cursor) {
        this.UserId = cursor.getString(0);
        this.UserName = cursor.getString(1);
        this.UserPhone = cursor.getString(2);
    }
}
