/*
 * Declares one method, electricNotify, through which a parser hands on each current value as a
 * float.
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * 电流解析回调：滤波后的值
 */
public interface ElectricParserCallback extends ParserCallback {
    void electricNotify(float value);
}
