/*
 * Callback that the switch-frame parser uses to report each decoded state.
 */
package com.tj.cn.baseframework.bus.sensor.expand.kg1;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

public interface KG1Callback extends ParserCallback {
    void reactNotify(int state);
}
