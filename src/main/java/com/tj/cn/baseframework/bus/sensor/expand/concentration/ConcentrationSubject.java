/*
 * Fans each concentration reading out by handing notifySubject an ObserverNotify, which calls
 * notifyConcentration on the observers with the same five values.
 */
package com.tj.cn.baseframework.bus.sensor.expand.concentration;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class ConcentrationSubject extends Subject<ConcentrationObserver> {

    public void notifyConcentration(final float value,final float temperatrue,final float workFre,final float workFreCorrect,final  float cont) {
        notifySubject(new ObserverNotify<ConcentrationObserver>() {
            @Override
            public void notify(ConcentrationObserver concentrationObserver) {
                concentrationObserver.notifyConcentration(value,temperatrue,workFre,workFreCorrect,cont);
            }
        });
    }
}
