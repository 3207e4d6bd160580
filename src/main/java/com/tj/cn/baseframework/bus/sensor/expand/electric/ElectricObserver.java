/*
 * Receives each electric reading together with the working flag computed by ElectricServer.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.base.Observer;

public interface ElectricObserver extends Observer {
    void notifyElectric(float value,boolean isWork);
}
