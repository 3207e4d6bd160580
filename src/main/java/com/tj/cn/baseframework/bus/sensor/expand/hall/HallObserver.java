/*
 * Both Hall hooks have empty bodies, so an observer may override just one.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.base.Observer;

public class HallObserver implements Observer {
    public void hallValue(float reCoefficient, boolean isWork) {
    }
    public void hallCwValue(int data, int cw) {
    }
}
