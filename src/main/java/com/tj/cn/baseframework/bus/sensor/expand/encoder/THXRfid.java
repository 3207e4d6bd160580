/*
 * Reads 11-byte RFID frames and turns each tag seen into a running position count for the
 * EncoderParserCallback, counting laps around a ring of rfidSize tags. searchFrame finds the start
 * byte with searchHeader, checks the length with searchEnd and copies the frame. parserFrame
 * checks the XOR code, looks up the tag's number through RfidUtil and combines it with the lap
 * count kept in ConfigUtil. lastOrder and dir carry the previous tag and direction between frames,
 * so frames must be parsed in arrival order.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.config.RfidUtil;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 *  Rfid 读卡器 帧头字节 0xAA  帧长 11 字节
 */

public class THXRfid extends MultiSensorStrategy {

    private static final String TAG = "THXRfid";

    /**
     * Unlike the encoder strategies, this registers no request; only the address and callback go
     * to the superclass.
     */
    public THXRfid(int address, EncoderParserCallback callback) {
        super(TAG, address, callback);
    }

    public int searchEnd(byte[] buffer, int header) {
        // Gives header + 11, or -1 until all 11 bytes are in the buffer.
        int index = header + 10 + 1;
        if(index <= buffer.length) {
            return index;
        }
        return -1;
    }

    public int searchHeader(byte[] buffer, int start) {
        // Returns the first 0xAA at or after start; indexes from buffer.length - 2 onward are not
        // tried.
        for(int i = start;i < buffer.length - 2;i++) {
            byte b1 = buffer[i];
            if(b1 == (byte)0xAA) {
               return i;
            }
        }
        return -1;
    }

    @Override
    public byte[] searchFrame(byte[] buffer, int start) {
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

    /**
     * 通过异或运算获取校验码
     * @param bytes bytes 长度为8的 中间字节数组
     */
    private byte computeChecksum(byte[] bytes) {
        // 异或运算
        byte check = 0;
        // XOR of every byte: an empty array gives 0, and 0x01, 0x02, 0x04 give 0x07.
        for (byte b : bytes) {
            check ^= b;
        }
        return check;
    }

    private AtomicInteger count = new AtomicInteger(0);

    /**
     * Zero-based index of the previous tag, -1 until the first valid frame.
     */
    private int lastOrder = -1;

    /**
     * dir 1:正向  -1 :反向
     */
    private AtomicInteger dir = new AtomicInteger(0);

    @Override
    public boolean parserFrame(Wrapper data) {
        try {
            if(data instanceof ByteWrapper) {
                EncoderParserCallback callback = (EncoderParserCallback) getCallback();
                // Without a callback the frame is not parsed and false is returned.
                if(callback != null) {
                    byte[] bytes = ((ByteWrapper)data).getBytes();

                    // Byte 9 must equal the XOR of bytes 1 to 8; a mismatch returns false before
                    // any state changes.
                    byte check = bytes[9];
                    byte[] checkItem = new byte[8];
                    System.arraycopy(bytes,1, checkItem,0, 8);
                    //验证校验码
                    if(computeChecksum(checkItem) != check) {
                       return false;
                    }

                    //第5 到 第8 字节为 id
                    byte[] idArray = new byte[4];
                    System.arraycopy(bytes,5, idArray,0, 4);

                    String id = ByteUtils.bytesToHex(idArray);

                    int rfidSize = RfidUtil.getInstance().getRfidSize();
                    int rfid = RfidUtil.getInstance().getRfid(id);

                    //获取的是 第几个 rfid 标签
                    int order = rfid - 1;

                    int rfidRecord = ConfigUtil.getInstance().getRfidRecord();

                    // The first frame sets the count from the stored lap count and this tag alone,
                    // and dir stays unset.
                    if(lastOrder == -1) {
                        lastOrder = order;
                        count.set((rfidRecord * rfidSize) + order);
                        callback.encoderNotify(count.get());
                    } else {
                        int diff = order - lastOrder;
                        // A repeated tag (diff 0) leaves the lap count, dir and lastOrder
                        // unchanged and reports the same count again.
                        if(diff != 0) {
                            //上次为正向转动
                            if(dir.get() == 1) {
                                // Compares the forward distance across the ring's end with the
                                // direct distance. With rfidSize 10, lastOrder 9 and order 0, (10
                                // - 9) + 0 = 1 is less than 9, so the lap count rises and the
                                // count moves from laps*10 + 9 to (laps+1)*10.
                                int positiveCycle = Math.abs((rfidSize - lastOrder) + order);
                                int negativeCycle = Math.abs(lastOrder - order);

                                //正向转动
                                if(positiveCycle < negativeCycle) {
                                    ConfigUtil.getInstance().setRfidRecord(++rfidRecord);
                                    dir.set(1);
                                } else if (diff >= rfidSize / 2){
                                    ConfigUtil.getInstance().setRfidRecord(--rfidRecord);
                                    dir.set(-1);
                                } else {
                                    dir.set(diff > 0 ?  1:-1);
                                }

                            //上次为反向转动
                            } else if (dir.get() < 0) {
                                // Here the first value is the backward distance across the first
                                // tag, lastOrder + (rfidSize - order). Going from 0 to 9 of 10
                                // gives 1 < 9, so the lap count drops.
                                int positiveCycle = Math.abs((lastOrder + (rfidSize - order)));
                                int negativeCycle = Math.abs(lastOrder - order);

                                if(positiveCycle < negativeCycle) {
                                    ConfigUtil.getInstance().setRfidRecord(--rfidRecord);
                                    dir.set(-1);
                                } else if(diff <= -(rfidSize / 2)) {
                                    ConfigUtil.getInstance().setRfidRecord(++rfidRecord);
                                    dir.set(1);
                                } else {
                                    dir.set(diff > 0 ?  1:-1);
                                }
                                //dir 未初始化
                            } else {
                                // With no direction yet, a wrap across the first tag still changes
                                // rfidRecord. Ties or conflicting results default to forward.
                                int positiveCycle = Math.abs((rfidSize - lastOrder) + order);
                                int negativeCycle = Math.abs(lastOrder - order);

                                boolean positive  = positiveCycle < negativeCycle;

                                positiveCycle = Math.abs((lastOrder + (rfidSize - order)));
                                negativeCycle = Math.abs(lastOrder - order);

                                boolean negative = positiveCycle < negativeCycle;

                                //正向转动
                                if(positive && !negative) {
                                    ConfigUtil.getInstance().setRfidRecord(++rfidRecord);
                                    dir.set(1);
                                } else if(!positive && negative) {
                                    ConfigUtil.getInstance().setRfidRecord(--rfidRecord);
                                    dir.set(-1);
                                } else {
                                    dir.set(1);
                                }
                            }

                            lastOrder = order;
                        }

                        // Uses rfidRecord after any change, which was also written back through
                        // ConfigUtil so the next frame reads it.
                        count.set((rfidSize * rfidRecord) + order);
                        callback.encoderNotify(count.get());

                        System.out.println("圈数:" + rfidRecord + "-标签顺序:"+ order + "-总记:" + count.get() );
                    }

                    // The id is reported after the count on every frame that passes the checksum.
                    callback.notifyRfid(id);
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }
}
