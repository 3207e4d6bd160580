/*
 * Callback that receives one decoded reading: temperature, viscosity, unit label and work
 * frequency.
 */
package com.tj.cn.baseframework.bus.sensor.expand.viscosity;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface ViscosityCallback extends ParserCallback {
    void viscosityNotify(float temperatrue, float viscosity, String unit, float workFre);
}
