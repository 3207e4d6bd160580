/*
 * Callback base class whose methods all do nothing, so subclasses override only the events they
 * need. AbsCommunication overrides every method except sendFail.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.base.Observer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class ChannelObserver implements Observer {

    public void onConnectFailed() {

    }

    public void onConnectFail() {

    }

    public void onError(String message) {

    }

    public void onConnect() {

    }

    public void onReceive(Wrapper data) {

    }

    public void sendOk() {

    }

    public void sendFail() {

    }

    public void onDisconnect() {

    }
}
