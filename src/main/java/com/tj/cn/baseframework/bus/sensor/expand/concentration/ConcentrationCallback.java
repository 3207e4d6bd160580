/*
 * Callback through which the concentration parser hands over the five floats it decodes from each
 * valid frame.
 */
package com.tj.cn.baseframework.bus.sensor.expand.concentration;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface ConcentrationCallback extends ParserCallback {

    void concentrationNotify(float value,float temperatrue,float workFre,float workFreCorrect,float cont );
}
