/*
 * Builds the text of an NTRIP 1.0 request; it opens no connection itself.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.util.Base64;

/**
 * NTRIP 请求
 */
public class Socket4Cors {

    /**
     * 向差分服务器请求挂载点数据（NTRIP 1.0，Basic 认证）
     */
    public static String CreateHttpRequset(String mountpoint, String user, String pwd) {
        // NO_WRAP keeps the token on a single header line; user a with password b gives YTpi.
        String auth = Base64.encodeToString((user + ":" + pwd).getBytes(), Base64.NO_WRAP);
        return "GET /" + mountpoint + " HTTP/1.0\r\n"
                + "User-Agent: NTRIP deepPile/1.0\r\n"
                + "Accept: */*\r\n"
                + "Connection: close\r\n"
                + "Authorization: Basic " + auth + "\r\n"
                + "\r\n";
    }
}
