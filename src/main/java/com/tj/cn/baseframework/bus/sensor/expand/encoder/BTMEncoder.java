/*
 * Polls a text-based encoder with a request that carries its address and decodes each reply into a
 * count for the EncoderParserCallback. searchFrame copies 13 bytes from the first '@' that header
 * finds. parserFrame decodes those bytes as UTF-8 and accepts them only if the whole text matches
 * its pattern.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 编码器
 */

public class BTMEncoder extends MultiSensorStrategy {

    private static final String TAG = "BTMEncoder";

    private static final String REQUEST = "Request";
    private static final String  ENCODE = "UTF-8";

    public BTMEncoder(int address, EncoderParserCallback callback) {
        super(TAG, address, callback);

        //生成编码 如传入 7 编码为 07
        String str = String.format(Locale.SIMPLIFIED_CHINESE, "%02d", address);

        // For address 7 this gives "@070000000000 ", 14 characters; an address of 100 or more
        // formats to three digits and makes the request longer.
        String send = "@" + str + "0000000000" + " ";

        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(send.getBytes(Charset.forName(ENCODE)));
        registerRequest(REQUEST,wrapper);
    }

    /**
     * Takes a fixed 13 bytes from the first '@', but only when the buffer holds all of them.
     * Otherwise it returns null.
     */
    @Override
    public byte[] searchFrame(byte[] buffer, int start) {
        int startIndex = header(buffer, start);
        byte[] frame = null;
        if(startIndex >= 0 && ((startIndex + 13) <= buffer.length)) {

            frame = new byte[13];
            System.arraycopy(buffer, startIndex, frame, 0, 13);
        }
        return frame;
    }

    /**
     * 查找帧头
     * @param buffer 数据
     * @param start 开始位置
     * @return 帧头位置
     */
    private int header(byte[] buffer, int start) {

        // Returns the first '@' at or after start, or -1, without checking what follows it.
        for(int i = start;i< buffer.length;i++) {
            byte b = buffer[i];
            if(b == '@') {
                return i;
            }
        }

        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper data) {
        try {
            if(data instanceof ByteWrapper) {
                ByteWrapper byteWrapper = (ByteWrapper) data;
                String text = new String(byteWrapper.getBytes(), Charset.forName(ENCODE));
                // The whole 13 bytes must be '@', up to two digits, '#', digits and one space, so
                // "@07#00001234 " reports 1234. The first 13 bytes of the request text contain no
                // '#', so they do not match and give false.
                Pattern pattern = Pattern.compile("^@[0-9]{0,2}#([0-9]*)[ ]$");

                Matcher matcher = pattern.matcher(text);

                if(matcher.find()) {
                    String position = matcher.group(1);
                    //解析位置成功通知
                    int distance = Integer.parseInt(position);
                    EncoderParserCallback  callback = (EncoderParserCallback) getCallback();
                    if(callback != null) {
                        callback.encoderNotify(distance);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }
}
