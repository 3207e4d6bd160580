/*
 * Fans an electric reading and its working flag out by handing notifySubject an ObserverNotify
 * that calls notifyElectric with both values.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class ElectricSubject extends Subject<ElectricObserver> {

    public void notifyElectric(final float value,final boolean isWork) {
        notifySubject(new ObserverNotify<ElectricObserver>() {
            @Override
            public void notify(ElectricObserver electricObserver) {
                electricObserver.notifyElectric(value,isWork);
            }
        });
    }
}
