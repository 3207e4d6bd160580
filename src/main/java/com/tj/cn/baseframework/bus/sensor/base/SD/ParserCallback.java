/*
 * Parse-result callbacks with empty default bodies, so implementors override only what they need.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * 解析结果回调，各传感器的回调接口继承它
 */
public interface ParserCallback {

    default void onSuccess(String tag, String message) {
    }

    default void onError(String tag, String message) {
    }
}
