/*
 * Base for HTTP transports: subclasses perform the requests and report each outcome through
 * onSuccess or onError. These wrap the tag and body into a ResponseWrapper with a success flag and
 * pass it to the registered callback.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;

import java.util.Map;

/**
 * http 请求 2次回调：1. 接口回调 于此处 回调 返回值
 * 2. 解析完成后，统一回调。
 *
 */

public abstract class HttpTranseiver {
    private TransceiverCallback callback;

    public void setCallback(TransceiverCallback callback) {
        this.callback = callback;
    }

    public TransceiverCallback getCallback(){
        return callback;
    }

    public void onSuccess(String tag, String msg){
        ResponseWrapper response = new ResponseWrapper();
        response.setSuccess(true);
        response.setData(msg);
        response.setTag(tag);
        // When no callback is set, the result is built and then dropped, so setCallback must come
        // before any request whose reply matters.
        TransceiverCallback cb = getCallback();
        if(cb!=null){
            cb.onSuccess(response);
        }
    }

    public void onError(String tag, String msg){
        ResponseWrapper response = new ResponseWrapper();
        response.setSuccess(false);
        response.setData(msg);
        response.setTag(tag);
        TransceiverCallback cb = getCallback();
        if(cb!=null){
            cb.onError(response);
        }
    }

    public abstract void post(String tag, String url, Map<String, String> map);

    public abstract void postJson(String tag, String url, String json);

    public abstract boolean postBlock(String tag, String url, Map<String, String> map);

    public abstract void postJsonBlock(String tag, String url, String json);

    public abstract boolean getBlock(String tag,String url, Map<String, String> params);

    public abstract void get(String tag, String url, Map<String, String> params);
}
