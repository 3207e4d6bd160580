/*
 * Decodes CAN frames whose COBID function number is 1408 into three signed angles and reports them
 * with the node number through nodeWork. Any other frame or wrapper type returns false and
 * triggers no callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * HDA436T CAN倾角传感器解析器，功能码1408的帧中依次为X、Y、Z倾角(小端，除100)
 */
public class HDA436TInclination extends MultiSensorStrategy {
    private static final String TAG = "HDA436TInclination";

    public HDA436TInclination(ParserCallback callback) {
        super("HDA436TInclination", callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (wrapper instanceof CanWrapper) {
            // The callback must be an InclinationParserCallback. Nothing is caught in this method,
            // so a wrong callback type or fewer than six data bytes throws to the caller.
            InclinationParserCallback inclinationParserCallback = (InclinationParserCallback) getCallback();
            CanWrapper canWrapper = (CanWrapper) wrapper;
            byte[] revBytes = canWrapper.getData();
            COBID cobid = new COBID(canWrapper.getCanId());
            int func = cobid.getFunction_ID();
            int node = cobid.getNode_ID();
            // Each pair is little-endian and cast to short for its sign: 2C 01 gives 300, so 3.00,
            // and D4 FE gives -300, so -3.00.
            if (func == 1408) {
                //X倾角(除100)
                float x = (short) (revBytes[0] & 0xFF | (revBytes[1] & 0xFF) << 8) / 100F;
                //Y倾角(除100)
                float y = (short) (revBytes[2] & 0xFF | (revBytes[3] & 0xFF) << 8) / 100F;
                //Z倾角(除100)
                float z = (short) (revBytes[4] & 0xFF | (revBytes[5] & 0xFF) << 8) / 100F;
                if (inclinationParserCallback != null) {
                    inclinationParserCallback.nodeWork(node, x, y, z);
                }
                return true;
            }
        }
        return false;
    }
}
