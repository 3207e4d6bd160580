/*
 * Observer contract for subscribers that want each viscosity reading forwarded from
 * ViscositySubject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.viscosity;

import com.tj.cn.baseframework.bus.base.Observer;

public interface ViscosityObserver extends Observer {
    void notifyViscosity(float temperatrue, float viscosity, String unit, float workFre);
}
