/*
 * Callback for depth parsing that receives one position fix with its quality on each call.
 */
package com.tj.cn.baseframework.bus.sensor.expand.Depth;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * 深度解析回调：纬度、经度、高度、定位质量(4为固定解)
 */
public interface DepthParserCallback extends ParserCallback {
    void depthNotifyHight(double lat, double lng, double alt, int quality);
}
