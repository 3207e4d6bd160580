/*
 * Callback that reports a registration or unregistration result as a message.
 */
package com.tj.cn.baseframework.bus.sensor.base.SR;

/**
 * 注册/注销结果回调
 */
public interface RegistryCallBack {
    void onSuccess(String msg);

    void onError(String msg);
}
