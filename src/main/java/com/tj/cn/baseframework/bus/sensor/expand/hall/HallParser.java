/*
 * Cuts 7-byte frames that begin with 0x01, 0x03, 0x02 out of a receive buffer and reads the
 * big-endian 16-bit value in bytes 3 and 4. It scales that value by 300/10000, passes it through a
 * RecycleQueue filter and reports the result with hallNotify. searchFrame finds the frame through
 * header, and parserFrame checks the same three header bytes again, returning false if they
 * differ.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;

/**
 * 霍尔传感器数据解析器
 */
public class HallParser extends MultiSensorStrategy {

    private static final String TAG = "ElectricParser";

    private static final float maxVoltage = 300F;
    private static final float minVoltage = 0F;

    private static final String REQUEST = "Request";
    private static final byte[] CONNECT = new byte[]{0x01, 0x03, 0x00, 0x56, 0x00, 0x01, 0x64, 0x1A};

    /**
     * One queue per parser instance, so whatever state autoFilter keeps carries from one frame to
     * the next.
     */
    private RecycleQueue hallQueue = new RecycleQueue(5, 3);

    public HallParser(String sensorKey, HallParserCallback callback) {
        super(sensorKey, callback);

        //注册请求帧
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        registerRequest(REQUEST, byteWrapper);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        try {
            if (wrapper instanceof ByteWrapper) {
                HallParserCallback hallCallback = (HallParserCallback) getCallback();
                ByteWrapper byteWrapper = (ByteWrapper) wrapper;
                byte[] srcBytes = byteWrapper.getBytes();
                // 1.提前截取帧数据
                // 2.对截取的帧数据进行解析
                byte[] revBytes = new byte[srcBytes.length];
                System.arraycopy(srcBytes, 0, revBytes, 0, srcBytes.length);
                // A frame shorter than 5 bytes throws on these reads and the catch returns false;
                // a wrong header also returns false without calling back.
                if (revBytes[0] == 0x01 && revBytes[1] == 0x03 && revBytes[2] == 0x02) {
                    // 高字节在前
                    int lv = ((revBytes[3] & 0xFF) << 8 | revBytes[4] & 0xFF);
                    // lv 5000 gives 5000*300/10000 = 150, and minVoltage 0 subtracts nothing. The
                    // formula does not clamp: lv 65535 gives 1966.05. The scaled value goes
                    // through hallQueue before it is reported.
                    float reCoefficient = (float) hallQueue.autoFilter(lv * maxVoltage / 10000F - Math.abs(minVoltage));
                    if (hallCallback != null) {
                        hallCallback.hallNotify(reCoefficient);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }

    @Override
    public byte[] searchFrame(byte[] sources, int position) {
        byte[] desBytes = null;
        try {
            int header = header(sources, position);
            int length = 7;
            // Both a missing header and fewer than 7 bytes from the header onward give null; for
            // example, a 10-byte buffer with the header at index 4 would need 11 bytes.
            if (header >= 0 && header + length <= sources.length) {
                desBytes = new byte[length];
                System.arraycopy(sources, header, desBytes, 0, length);
            }
        } catch (Exception e) {
            Log.e(TAG, "searchFrame:" + e.getMessage());
        }
        return desBytes;
    }

    private int header(byte[] src, int start) {
        // Stops at src.length - 3 so start + 2 stays in bounds; arrays shorter than 3 bytes return
        // -1 at once.
        while (start < src.length - 2) {
            byte h1 = src[start];
            byte h2 = src[start + 1];
            byte h3 = src[start + 2];
            if (h1 == 0x01 && h2 == 0x03 && h3 == 0x02) {
                return start;
            } else {
                start++;
            }
        }
        return -1;
    }
}
