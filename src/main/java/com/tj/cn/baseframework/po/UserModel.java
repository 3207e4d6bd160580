/*
 * Plain user bean whose field names are its column names; UserPhone has no getter or setter,
 * unlike UserId and UserName.
 */
package com.tj.cn.baseframework.po;

/**
 * 用户，表UserModel；BaseDBHelper按字段名读写，字段名即列名
 */
public class UserModel {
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
}
