/*
 * Fans depth readings out to observers: notifyDepth captures the values in final parameters and
 * gives notifySubject a callback that calls notifyDepth on an observer.
 */
package com.tj.cn.baseframework.bus.sensor.expand.Depth;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class DepthSubject extends Subject<DepthObserver> {

    public void notifyDepth(final double lat, final double lng, final double alt, final int quality){
        notifySubject(new ObserverNotify<DepthObserver>() {
            @Override
            public void notify(DepthObserver observer) {
                observer.notifyDepth(lat,lng,alt,quality);
            }
        });
    }

}
