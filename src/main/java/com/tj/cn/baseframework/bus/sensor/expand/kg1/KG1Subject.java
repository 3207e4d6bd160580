/*
 * Hands a switch state to notifySubject as an ObserverNotify that calls each observer's
 * notifyZhouZhengState with that state.
 */
package com.tj.cn.baseframework.bus.sensor.expand.kg1;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class KG1Subject extends Subject<KG1Observer> {
    public void notifyZhouZhengState(int state){
        notifySubject(new ObserverNotify<KG1Observer>() {
            @Override
            public void notify(KG1Observer observer) {
                observer.notifyZhouZhengState(state);
            }
        });
    }
}
