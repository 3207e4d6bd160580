/*
 * Parser strategy that turns ResponseMqttWrapper frames into calls on the MqttCallback given at
 * construction. A frame's success flag picks onSuccess or onError, with the frame's tag and data
 * as arguments. Other wrapper types are left for other strategies by returning false.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseMqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class MqttParser extends MultiSensorStrategy {

    public MqttParser(String deviceName, MqttCallback mqttParserCallback) {
        super(deviceName, mqttParserCallback);
    }

    /**
     * 解析帧
     */
    @Override
    public boolean parserFrame (Wrapper wrapper) {
        // Only response frames are handled; the return value tells the caller whether this parser
        // consumed the frame.
        if (wrapper instanceof ResponseMqttWrapper) {
            ResponseMqttWrapper responeWrapper = (ResponseMqttWrapper) wrapper;
            // The cast relies on the base class keeping the callback passed to the constructor.
            MqttCallback mqttParserCallback = (MqttCallback) getCallback();
            String tag = responeWrapper.getTag();
            if (mqttParserCallback != null) {
                String message = responeWrapper.getData();
                if (responeWrapper.isSuccess()) {
                    mqttParserCallback.onSuccess(tag, message);
                } else {
                    mqttParserCallback.onError(tag, message);
                }
            }
            // True even when no callback is set, so the frame counts as consumed and is dropped.
            return true;
        } else {
            return false;
        }
    }
}
