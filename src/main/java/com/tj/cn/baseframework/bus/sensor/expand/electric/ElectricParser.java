/*
 * Cuts 7-byte frames starting with 0x01 0x03 0x02 out of the receive buffer and turns each into a
 * filtered reading. parserFrame reads bytes 3 and 4 as an unsigned 16-bit count and scales it by
 * maxVoltage/10000. It then subtracts the absolute minimum, smooths the result through
 * electricQueue and passes it to the ElectricParserCallback. The constructor registers the CONNECT
 * bytes under the key "Request".
 */
package com.tj.cn.baseframework.bus.sensor.expand.electric;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;

public class ElectricParser extends MultiSensorStrategy {

    private static final String TAG = "ElectricParser";

    private static final byte[] CONNECT = {(byte) 0x01,(byte) 0x03,(byte) 0x00
                                          ,(byte) 0x56,(byte) 0x00,(byte) 0x01
                                          ,(byte) 0x64,(byte) 0x1A};

    private static final String REQUEST = "Request";

    //电流传感器最小电压
    private static final float minVoltage = 0f;
    //电流传感器最大电压
    private static final float maxVoltage = 400f;

    /**
     * 滤波队列
     */
    private RecycleQueue electricQueue = new RecycleQueue(5,3);


    public ElectricParser(String name, ElectricParserCallback callback) {
        super(name,callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        registerRequest(REQUEST, byteWrapper);
    }

    @Override
    public boolean parserFrame(Wrapper frame) {
        try {
            if (frame instanceof ByteWrapper) {
                ElectricParserCallback callback = (ElectricParserCallback)getCallback();
                byte[] frameBytes = ((ByteWrapper)frame).getBytes();
                byte[] revBytes = new byte[frameBytes.length];
                System.arraycopy(frameBytes,0,revBytes,0,revBytes.length);

                //绝对值
                float value = Math.abs(minVoltage);
                if (revBytes[0] == (byte) 0x01 && revBytes[1] == (byte)0x03 && revBytes[2] == (byte)0x02) {
                    // Bytes 3 and 4 combine big-endian with masking, so the count runs 0 to 65535;
                    // for example, 0x01 0xF4 gives 500, and 500 * 400 / 10000 = 20.0.
                    int data =  ((revBytes[3] << 8) & 0xFF00) | (revBytes[4] & 0xFF);
                    float p = data * maxVoltage/10000f;
                    //电压大于真实值多少伏特
                    p = p - value;
                    //滤波之后电压
                    p = (float)electricQueue.autoFilter(p);
                    if (callback != null) {

                        callback.electricNotify(p);
                    }
                    return true;
                }
            }
        }catch (Exception e) {
            Log.e(TAG,"传感器数据解析失败:"+e.getMessage());
        }
        return false;
    }

    /**
     * 寻找发送帧
     */
    @Override
    public byte[] searchFrame(byte[] receiveBuffer,int unparserIndex) {
        byte[] sendBuffer = null;
        try {
            //包头
            int header = header(receiveBuffer,unparserIndex);
            // Needs 7 bytes from the header: in a 10-byte buffer a header at 3 passes (3 + 6 = 9),
            // while one at 4 yields null.
            if (header >= 0 && header+7-1 <= receiveBuffer.length-1) {
                int sendLen = 7;
                sendBuffer = new byte[sendLen];
                System.arraycopy(receiveBuffer,header,sendBuffer,0,sendLen);
                return sendBuffer;
            }
        } catch (Exception e) {
            Log.e(TAG,"searchFrame:"+e.getMessage());
        }
        return sendBuffer;
    }

    private int header(byte[] receiveBuffer,int unparserIndex) {
        // Stops before the last two positions so the i+2 read stays in bounds; -1 means no header
        // was found.
        for (int i=unparserIndex;i<receiveBuffer.length-2;i++) {
            if (receiveBuffer[i] == (byte) 0x01 && receiveBuffer[i+1] == (byte) 0x03 && receiveBuffer[i+2] == (byte)0x02) {
                return i;
            }
        }
        return -1;
    }
}
