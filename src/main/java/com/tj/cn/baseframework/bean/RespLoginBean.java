/*
 * Both fields arrive as text, and data is worth reading only after resultcode has matched "0".
 */
package com.tj.cn.baseframework.bean;

/**
 * VerifyAppUser 的应答
 * resultcode: "0" 成功，否则 "错误码:说明"；data: 用户ID
 */
public class RespLoginBean {
    private String resultcode;
    private String data;

    public String getResultcode() {
        return resultcode;
    }

    public String getData() {
        return data;
    }
}
