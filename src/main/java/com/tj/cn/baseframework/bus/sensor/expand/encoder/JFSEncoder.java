/*
 * Polls a text-based encoder with a short command holding its address and decodes each reply into
 * a signed count for the EncoderParserCallback. searchFrame uses header and end to cut a frame
 * from the first 'X' (0x58) through the next carriage return (0x0d). parserFrame decodes that
 * frame as UTF-8 and checks it against a pattern.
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

public class JFSEncoder extends MultiSensorStrategy {

    private static final String TAG = "JFSEncoder";

    private static final String REQUEST = "Request";
    private static final String  ENCODE = "UTF-8";

    public JFSEncoder(int address, EncoderParserCallback callback) {
        super(TAG, address, callback);

        //生成编码 如传入 7 编码为 07
        String str = String.format(Locale.SIMPLIFIED_CHINESE, "%02d", address);

        // For address 7 this sends "D07\r".
        String send = "D" + str + "\r";

        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(send.getBytes(Charset.forName(ENCODE)));
        registerRequest(REQUEST,wrapper);
    }

    @Override
    public byte[] searchFrame(byte[] buffer, int start) {
        int header = header(buffer,start);
        byte[] frame = null;
        if(header >= 0) {
            // While no carriage return has arrived after the 'X', end gives -1 and no frame is
            // returned.
            int end = end(buffer, header);
            if(end >= 0) {
                // The + 1 keeps the carriage return, which the pattern requires at the end; header
                // 2 and end 12 give an 11-byte frame.
                int frameSize = end - header + 1;
                frame = new byte[frameSize];
                System.arraycopy(buffer, header, frame, 0, frameSize);
            }
        }
        return frame;
    }

    private int header(byte[] buffer, int start) {
        for(int i = start;i < buffer.length;i++) {
            byte b = buffer[i];
            if(b == 0x58) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Starts at header itself and returns the index of the first 0x0d, or -1.
     */
    private int end(byte[] buffer, int header) {
        int index = header;
        while(index < buffer.length) {
            if(buffer[index] == 0x0d) {
                return index;
            }
            index++;
        }
        return -1;
    }

    @Override
    public boolean parserFrame(Wrapper data) {
        try {
            if(data instanceof ByteWrapper) {
                ByteWrapper byteWrapper = (ByteWrapper) data;
                String text = new String(byteWrapper.getBytes(), Charset.forName(ENCODE));
                // The frame must be 'X', up to two digits, '>', a sign, digits and the carriage
                // return. The sign is kept, so "X07>-00120\r" reports -120 and "X07>+00120\r" 120.
                Pattern pattern = Pattern.compile("^X[0-9]{0,2}\\>(\\+|\\-){1}([0-9]*)\\r$");

                Matcher matcher = pattern.matcher(text);

                if(matcher.find()) {
                    // Rejoining the sign lets parseInt read it. A reply with a sign but no digits
                    // gives "+" or "-", which parseInt rejects, and the catch returns false.
                    String position = matcher.group(1) + matcher.group(2);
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
