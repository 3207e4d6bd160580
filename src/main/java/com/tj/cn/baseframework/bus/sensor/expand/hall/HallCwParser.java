/*
 * Cuts 9-byte frames that begin with 0x01, 0x03, 0x04 out of a receive buffer and decodes two
 * big-endian 16-bit values from each, which go to HallParserCallback.cwNotify as a count and a
 * direction. searchFrame runs searchHeader and then searchEnd, and copies the bytes between them.
 * parserFrame reads bytes 3 to 6 of a frame of that shape.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 霍尔传感器(单位时间内脉冲切换次数)数据解析器
 *
 */
public class HallCwParser extends MultiSensorStrategy {
    private static final String TAG = "HallCwParser";

    private static final String REQUEST = "Request";
    private static final byte[] CONNECT = new byte[]{0x01, 0x03, 0x1B, 0x58, 0x00, 0x02, 0x43, 0x3c};

    public HallCwParser(String sensorKey, HallParserCallback callback) {
        super(sensorKey, callback);

        //注册请求帧
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        registerRequest(REQUEST, byteWrapper);
    }

    /**
     * Returns the exclusive end of a 9-byte frame that starts at position, or -1 until all 9 bytes
     * are buffered.
     */
    public int searchEnd(byte[] sources, int position) {
        position += 9;
        if (position <= sources.length) {
            return position;
        }
        return -1;
    }

    /**
     * Returns the index of the first header match at or after position, or -1 if there is none.
     * The loop stops three short of the end so position + 2 stays in bounds, and a header that
     * late could not have nine bytes behind it anyway.
     */
    public int searchHeader(byte[] sources, int position) {
        while (position < sources.length - 3) {
            byte header_0 = sources[position];
            byte header_1 = sources[position + 1];
            byte header_2 = sources[position + 2];
            if (header_0 == 0x01 && header_1 == 0x03 && header_2 == 0x04) {
                return position;
            }
            position++;
        }
        return -1;
    }

    @Override
    public byte[] searchFrame(byte[] sources, int position) {
        position = searchHeader(sources, position);
        if (position >= 0) {
            int end = searchEnd(sources, position);
            // end is -1 while the frame is incomplete, so a partial frame and a missing header
            // both give null.
            if (end > 0) {
                byte[] frame = new byte[end - position];
                System.arraycopy(sources, position, frame, 0, frame.length);
                return frame;
            }
        }
        return null;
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
                byte[] revBytes = new byte[4];
                // A frame shorter than 7 bytes throws here and the catch returns false. Example:
                // bytes 00 01 00 0A give cw 1 and num 10.
                System.arraycopy(srcBytes, 3, revBytes, 0, revBytes.length);

                int cw = ((revBytes[0] & 0xff) << 8 | revBytes[1] & 0xff);
                int num = ((revBytes[2] & 0xff) << 8 | revBytes[3] & 0xff);

                Log.d(TAG, "方向:" + cw + " 数量:" + num);

                if (hallCallback != null) {
                    // The count is passed first, as data, and the direction second.
                    hallCallback.cwNotify(num, cw);
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }
}
