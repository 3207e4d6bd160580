/*
 * Receives HallParser's scaled reading via hallNotify and HallCwParser's count and direction via
 * cwNotify.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface HallParserCallback extends ParserCallback {
    void hallNotify(float reCoefficient);
    void cwNotify(int data, int cw);
}
