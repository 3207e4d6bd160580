/*
 * Base observer whose notifyAngle does nothing; a subclass overrides it to receive the angles that
 * InclinationSubject sends.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.base.Observer;

/**
 * 倾角观察者：X、Y、Z倾角与垂直度
 */
public class InclinationObserver implements Observer {

    public void notifyAngle(float x, float y, float z, float vertical) {

    }
}
