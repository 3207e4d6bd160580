package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;

/**
 * Parsers call this with each decoded reading or RFID tag id.
 */
public interface EncoderParserCallback extends ParserCallback {

    /**
     * 编码器通知
     * @param encoder 编码器
     */
    void encoderNotify(int encoder);

    /**
     * Rfid 卡通知
     * @param rfid rfid id
     */
    void notifyRfid(String rfid);

}
