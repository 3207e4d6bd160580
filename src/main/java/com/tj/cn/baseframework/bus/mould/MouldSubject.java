/*
 * Subject for mould tracks that broadcasts one track to every subscriber stored under its key.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

public class MouldSubject extends Subject<MouldObserver> {

    /**
     * 向每个订阅者抛出同一个模组轨迹
     */
    public void mouldTrackNotify(final MouldTrack mouldTrack) {
        // The anonymous notifier captures the final track, so every subscriber gets the same
        // object; a subscriber that changes it changes what later subscribers see.
        notifySubject(new ObserverNotify<MouldObserver>() {
            @Override
            public void notify(MouldObserver observer) {
                observer.mouldTrackNotify(mouldTrack);
            }
        });
    }
}
