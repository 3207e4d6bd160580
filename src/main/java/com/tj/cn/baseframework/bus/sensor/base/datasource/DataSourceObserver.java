/*
 * Base observer of data source events with empty bodies. Each event carries the deviceKey of its
 * source, and every event except close also carries a Wrapper, so subclasses override only what
 * they handle.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 数据源事件的观察者，按需覆盖
 */
public class DataSourceObserver {

    public void dataSourceConnect(String deviceKey, Wrapper connected) {

    }

    public void dataSourceFail(String deviceKey, Wrapper fail) {

    }

    public void dataSourceDisconnect(String deviceKey, Wrapper disconnect) {

    }

    public void dataSourceRecv(String deviceKey, Wrapper recv) {

    }

    public void dataSourceSendOk(String deviceKey, Wrapper sendOk) {

    }

    public void dataSourceSendFail(String deviceKey, Wrapper sendFail) {

    }

    public void dataSourceClose(String deviceKey) {

    }
}
