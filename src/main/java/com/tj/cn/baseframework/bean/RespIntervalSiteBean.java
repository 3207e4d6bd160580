/*
 * Holds only the status text of this reply; there is no payload to read.
 */
package com.tj.cn.baseframework.bean;

/**
 * DownSiteInterval 的应答
 * resultcode: "0" 成功，否则 "错误码:说明"
 */
public class RespIntervalSiteBean {
    private String resultcode;

    public String getResultcode() {
        return resultcode;
    }
}
