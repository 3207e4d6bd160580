/*
 * Fans one viscosity reading out to observers. The values are captured in an ObserverNotify whose
 * notify calls notifyViscosity on the observer it receives, and notifySubject is given that
 * action.
 */
package com.tj.cn.baseframework.bus.sensor.expand.viscosity;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class ViscositySubject extends Subject<ViscosityObserver> {
    public void notifyViscosity(final float temperatrue, final float viscosity
            , final String unit, final float workFre) {
        notifySubject(new ObserverNotify<ViscosityObserver>() {
            @Override
            public void notify(ViscosityObserver obs) {
                obs.notifyViscosity(temperatrue, viscosity, unit, workFre);
            }
        });
    }
}
