/*
 * Delivers Hall readings to HallObserver instances: each notify method wraps its arguments in an
 * ObserverNotify and hands it to the inherited notifySubject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

// 霍尔传感器主题Subject，数据分发
public class HallSubject extends Subject<HallObserver> {

    /**
     * Arguments are final so the anonymous ObserverNotify can capture them.
     */
    public void notifyHall(final float reCoefficient, final boolean isWork) {
        notifySubject(new ObserverNotify<HallObserver>() {
            @Override
            public void notify(HallObserver observer) {
                observer.hallValue(reCoefficient, isWork);
            }
        });
    }
    public void notifyHallCw(final int data, final int cw) {
        notifySubject(new ObserverNotify<HallObserver>() {
            @Override
            public void notify(HallObserver observer) {
                observer.hallCwValue(data, cw);
            }
        });
    }
}
