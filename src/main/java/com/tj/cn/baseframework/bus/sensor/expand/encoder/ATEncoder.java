/*
 * Polls an encoder with one fixed byte request and turns each 9-byte reply into a single count for
 * the EncoderParserCallback. searchFrame finds a frame start with searchHeader, confirms its
 * length with searchEnd and returns a copy, which parserFrame then decodes. No state is kept
 * between frames, so each reply is decoded on its own.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 编码器
 */

public class ATEncoder extends MultiSensorStrategy {

    private static final String TAG = "ATEncoder";

    private static final String REQUEST = "Request";

    /**
     * Sent unchanged for every address; the constructor's address reaches only the superclass, not
     * these bytes.
     */
    private final static byte[] CONNECT = new byte[]{(byte)0x01,(byte)0x04,(byte)0x00,(byte)0x00,(byte)0x00,(byte)0x02,(byte)0x71,(byte)0xCB};

    public ATEncoder(int address, EncoderParserCallback callback) {
        super(TAG, address, callback);

        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(CONNECT);
        registerRequest(REQUEST,wrapper);
    }

    /**
     * Returns header + 9, so frames are 9 bytes. It gives -1 unless the buffer holds all 9.
     */
    public int searchEnd(byte[] buffer, int header) {
      int index = header + 4 + 5;
      if(index <= buffer.length) {
          return index;
      }
      return -1;
    }

    /**
     * Returns the first index where 0x01, 0x04, 0x04 follow in a row, or -1. Only indexes up to
     * buffer.length - 4 are tried.
     */
    public int searchHeader(byte[] buffer, int start) {
        for(int i = start;i < buffer.length - 3;i++) {
            byte b1 = buffer[i];
            byte b2 = buffer[i + 1];
            byte b3 = buffer[i + 2];

            if(b1 == 0x01 && b2 == 0x04 && b3 == 0x04) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public byte[] searchFrame(byte[] buffer, int start) {
        // Gives null when no header is found or fewer than 9 bytes follow it; otherwise a new
        // 9-byte copy starting at the header.
        int header = searchHeader(buffer,start);
        byte[] frame = null;
        if(header >= 0) {
            int end = searchEnd(buffer, header);
            if(end > 0) {
                int frameSize = end - header;
                frame = new byte[frameSize];
                System.arraycopy(buffer, header, frame, 0, frameSize);
            }
        }
        return frame;
    }

    @Override
    public boolean parserFrame(Wrapper data) {
        try {
            if(data instanceof ByteWrapper) {
                EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                byte[] bytes = ((ByteWrapper)data).getBytes();
                byte[] initialBytes = new byte[4];
                // A frame shorter than 7 bytes throws here, and the catch returns false.
                System.arraycopy(bytes, 3,initialBytes, 0,4);

                // m and s split bytes 4 to 6 into two 12-bit halves, and m*4096 + s joins them
                // again, so encoder equals those three bytes read as one unsigned big-endian
                // number; byte 3 is unused. Example: 0x12, 0x34, 0x56 give m = 0x123 = 291 and s =
                // 0x456 = 1110, and 291*4096 + 1110 = 1193046 = 0x123456.
                int m = ((initialBytes[1] & 0xFF) << 4) | ((initialBytes[2] & 0xFF) >> 4);
                int s = ((initialBytes[2] & 0x0F) << 8) | (initialBytes[3] & 0xFF);

                Log.d(TAG, "M:" + m + " S:" + s);
                int encoder = m*4096 + s;
                if(callback != null) {
                    callback.encoderNotify(encoder);
                }
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }
}
