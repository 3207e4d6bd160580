/*
 * Sets up one HTTP sensor device for a given key and connection, and matches each direct request
 * to the caller's callback. request stores the callback under a tag derived from the wrapper and
 * writes through the device. When the parser reports a result, its callback looks up that tag,
 * calls the caller, notifies the subject and removes the entry.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.HttpWrapper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 调用接口发送数据
 * 解析阻塞的返回值
 */

public class HttpServer extends SensorServer<HttpObserver, HttpSubject> {
    private final String TAG = "HttpServer";
    private HttpDevice device;
    /**
     * A ConcurrentHashMap lets request and the reply callbacks read and change the map from
     * different threads.
     */
    private ConcurrentHashMap<String, HttpCallback> callbackMap = new ConcurrentHashMap<>();
    private ConnectionParam connection;
    /**
     * @param key Device 的key
     */
    public HttpServer(@NonNull String key, ConnectionParam connection) {
        super(key, new SubjectFactory<HttpSubject>() {
            @Override
            public HttpSubject create() {
                return new HttpSubject();
            }
        });
        this.connection = connection;
        ImpHttp http = new ImpHttp(key, connection);
        HttpCallback httpCallback = new HttpCallback() {
            @Override
            public void onSuccess(String tag, String data) {
                HttpCallback callback = callbackMap.get(tag);
                if (callback != null) {
                    callback.onSuccess(data);
                }
                if (subject != null) {
                    subject.onSuccess(tag);
                }
                // Removing the entry after the call keeps the map from growing; a reply with an
                // unknown tag still notifies the subject.
                callbackMap.remove(tag);
            }

            @Override
            public void onError(String tag, String data) {
                HttpCallback callback = callbackMap.get(tag);
                if (callback != null) {
                    callback.onError(data);
                }
                if (subject != null) {
                    subject.onError(tag);
                }
                callbackMap.remove(tag);
            }
        };
        HttpParser httpParser = new HttpParser(key,httpCallback);
        device = new HttpDevice(key, http, httpParser);
        // 注册设备
        registerDevice(device);
    }

    /**
     * 直接请求
     */
    public void request(HttpWrapper wrapper, HttpCallback callback) {
        try {
            String tag = String.valueOf(wrapper.hashCode());
            // Two requests using the same wrapper object share a tag, so the second put replaces
            // the first callback, and the later reply finds no entry.
            callbackMap.put(tag, callback);
            device.blockWrite(wrapper);
        } catch (Exception e) {
            Log.e(TAG, "goTo fun Exception:" + e.getMessage());
        }
    }
    @Override
    public boolean checkDevice(SensorServer other) {
        HttpServer otherServer = (HttpServer)other;
        // Returns true only when the two connection addresses differ; servers with equal addresses
        // give false.
        return !otherServer.connection.getAddress().equals(this.connection.getAddress());
    }
}
