/*
 * Observer contract for receiving the five concentration readings that ConcentrationSubject
 * broadcasts.
 */
package com.tj.cn.baseframework.bus.sensor.expand.concentration;

import com.tj.cn.baseframework.bus.base.Observer;

public interface ConcentrationObserver extends Observer {
    void notifyConcentration(float value,float temperatrue,float workFre,float workFreCorrect,float cont);
}
