/*
 * Reads CANopen frames from the tilt sensor and reports them through an InclinationParserCallback.
 * parserFrame splits the CAN ID with COBID into a function code and a node. It then handles
 * heartbeat frames with at least one byte and TPDO1 frames with at least eight. It returns true
 * only for those two cases; other wrappers, other function codes, short data or a null callback
 * give false.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.socket.can.COBID;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteConvert;

import java.nio.ByteOrder;

/**
 * PMTS CAN倾角传感器(CANopen)
 * 心跳(功能码0x700)：状态0x05运行、0x04停止、0x7F预操作、0x00启动；未运行的节点每次心跳都回应启动命令
 * TPDO1(功能码0x180)：X、Y倾角，各4字节小端浮点(与PMTS485相同)，Z为0
 */
public class PMTSCANInclination extends MultiSensorStrategy {
    private static final String TAG = "PMTSCANInclination";

    private static final int HEART = 0x700;
    private static final int TPDO1 = 0x180;

    public PMTSCANInclination(ParserCallback callback) {
        super(TAG, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (wrapper instanceof CanWrapper) {
            // The cast throws ClassCastException if the strategy was built with another callback
            // type.
            InclinationParserCallback callback = (InclinationParserCallback) getCallback();
            CanWrapper canWrapper = (CanWrapper) wrapper;
            byte[] data = canWrapper.getData();
            COBID cobid = new COBID(canWrapper.getCanId());
            int node = cobid.getNode_ID();
            if (callback == null) {
                return false;
            }
            if (cobid.getFunction_ID() == HEART && data.length >= 1) {
                // Bit 7 is dropped, so 0x85 and 0x05 both count as running.
                int state = data[0] & 0x7F;
                if (state == 0x05) {
                    callback.nodeStart(node);
                } else if (state == 0x04) {
                    callback.nodeStop(node);
                } else {
                    // 0x7F calls both nodePre and nodeHeart; 0x00 and any other state call only
                    // nodeHeart.
                    if (state == 0x7F) {
                        callback.nodePre(node);
                    }
                    callback.nodeHeart(node);
                }
                return true;
            }
            if (cobid.getFunction_ID() == TPDO1 && data.length >= 8) {
                // Example: bytes 00 00 80 3F at offset 0 read as 1.0f.
                float x = ByteConvert.toSingle(data, 0L, ByteOrder.LITTLE_ENDIAN);
                float y = ByteConvert.toSingle(data, 4L, ByteOrder.LITTLE_ENDIAN);
                callback.nodeWork(node, x, y, 0);
                return true;
            }
        }
        return false;
    }
}
