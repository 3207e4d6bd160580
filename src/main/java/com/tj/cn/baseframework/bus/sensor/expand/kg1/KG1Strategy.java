/*
 * Polls a digital switch and decodes its 6-byte replies. searchFrame finds the 0x01 0x02 0x01
 * header and cuts six bytes from it. parserFrame reads the switch byte and reports the inverted
 * value to a KG1Callback.
 */
package com.tj.cn.baseframework.bus.sensor.expand.kg1;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 数字信号状态
 * 帧头 0x01 0x02 0x01，帧长 6 字节
 * 第 3 字节为开关量：0 上报 1，1 上报 0，其余值丢弃
 */
public class KG1Strategy extends MultiSensorStrategy {
    private static final String TAG = "KG1Strategy";
    /**
     * These bytes are sent unchanged, registered under the TAG key.
     */
    private static final byte[] REQUEST = new byte[]{0x01,0x02,0x00,0x00,0x00,0x01,(byte)0xB9,(byte)0xCA};

    public KG1Strategy(ParserCallback callback) {
        super(TAG, callback);
        ByteWrapper wrapper=new ByteWrapper();
        wrapper.setBytes(REQUEST);
        registerRequest(TAG, wrapper);
    }


    private int searchHeader(byte[] data, int off) {
        int len = data.length;
        // Stopping at len-2 keeps data[i+2] in bounds. Fewer than three bytes from off yields -1.
        for (int i = off; i < len - 2; i++) {
            if (data[i] == 0x01 && data[i + 1] == 0x02&&data[i+2]==0x01) {
                return i;
            }
        }
        return -1;
    }

    private int searchEnd(byte[] data, int off) {
        // Returns -1 when fewer than six bytes remain from off, so searchFrame waits for more
        // data.
        int e = off + 6;
        if (e <= data.length) {
            return e;
        } else
            return -1;
    }

    @Override
    public byte[] searchFrame(byte[] data, int off) {
        int h = searchHeader(data, off);
        if (h != -1) {
            int e = searchEnd(data, h);
            if (e > 0) {
                int len = e - h;
                byte[] frame = new byte[len];
                System.arraycopy(data, h, frame, 0, len);
                return frame;
            }
        }
        return null;
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (wrapper instanceof ByteWrapper) {
            KG1Callback callback = (KG1Callback) getCallback();
            byte[] data = ((ByteWrapper) wrapper).getBytes();
            // Offset 3 always exists because searchFrame only returns six-byte frames.
            int off=3;
            int x=data[off]&0xFF;
            // Returning false marks the frame as unparsed, and the callback is not called.
            if(x>1)
                return false;
            if (callback != null) callback.reactNotify(x==0?1:0);
            return true;
        }
        return false;
    }
}
