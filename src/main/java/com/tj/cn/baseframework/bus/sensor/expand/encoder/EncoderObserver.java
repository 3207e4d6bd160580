package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * Empty default handlers, so a subclass overrides only the encoder, length or RFID updates it
 * needs.
 */
public class EncoderObserver implements Observer {

    public void notifyEncoder(int encoder) {

    }

    public void notifyLength(float length) {

    }

    public void notifyRfid(String rfid) {

    }

}
