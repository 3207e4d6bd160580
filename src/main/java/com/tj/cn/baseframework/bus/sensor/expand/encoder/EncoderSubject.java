/*
 * Relays each encoder, length or RFID value to its EncoderObservers. Each method wraps one
 * observer call in an ObserverNotify and hands it to the inherited notifySubject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.base.ObserverNotify;
import com.tj.cn.baseframework.bus.base.Subject;

/**
 * 编码器
 */

public class EncoderSubject extends Subject<EncoderObserver>{



    /**
     * The parameters are final because the anonymous ObserverNotify captures them; the same holds
     * for the two methods below.
     */
    public void notifyEncoder(final int encoder) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver observer) {
                observer.notifyEncoder(encoder);
            }
        });
    }

    public void notifyLength(final float length) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver observer) {
                observer.notifyLength(length);
            }
        });
    }

    public void notifyRfid(final  String rfid) {
        notifySubject(new ObserverNotify<EncoderObserver>() {
            @Override
            public void notify(EncoderObserver observer) {
                observer.notifyRfid(rfid);
            }
        });
    }
}
