/*
 * Returns a new OkHttpTransceiver on every call, typed as HttpTranseiver.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

public class TransceiverFactory {

    /**
     * 每个通道一个收发器：收发器只保存一个回调，单例会让后建的通道收走先建通道的应答
     */
    public static HttpTranseiver create() {
        return new OkHttpTransceiver();
    }
}
