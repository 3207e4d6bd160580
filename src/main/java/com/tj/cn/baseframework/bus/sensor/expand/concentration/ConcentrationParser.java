/*
 * Cuts fixed 25-byte frames out of the receive buffer and decodes them into five floats.
 * searchFrame finds the first 0x01 0x03 pair at or after the unparsed index and copies 25 bytes
 * once all are present. parserFrame checks the trailing two-byte CRC, reads five 4-byte floats and
 * passes them to the ConcentrationCallback given at construction. The constructor registers the
 * CONNECT bytes under the key "Request".
 */
package com.tj.cn.baseframework.bus.sensor.expand.concentration;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.byteHelper.Crc;

public class ConcentrationParser extends MultiSensorStrategy {

    private static final String TAG = "ConcentrationParser";

    private static final byte[] CONNECT = {(byte) 0x01,(byte) 0x03,(byte) 0x03,(byte) 0xE8,(byte) 0x00
                                          ,(byte) 0x0A,(byte) 0x45,(byte) 0xBD};

    private static final String REQUEST = "Request";

    public ConcentrationParser(String name, ParserCallback callback) {
        super(name,callback);
        ByteWrapper byteWrapper = new ByteWrapper();
        byteWrapper.setBytes(CONNECT);
        registerRequest(REQUEST, byteWrapper);
    }

    @Override
    public boolean parserFrame(Wrapper frame) {
        try {
            if (frame instanceof ByteWrapper) {
                // If the callback is not a ConcentrationCallback this cast throws, and the catch
                // below turns that into a false return.
                ConcentrationCallback callback = (ConcentrationCallback)getCallback();
                byte[] frameBytes = ((ByteWrapper)frame).getBytes();
                // A frame shorter than two bytes gives a negative array size here, which is also
                // caught and yields false.
                byte[] needCrcBytes = new byte[frameBytes.length-2];
                System.arraycopy(frameBytes,0,needCrcBytes,0,needCrcBytes.length);
                byte[] crcBytes = new byte[2];
                System.arraycopy(frameBytes,frameBytes.length-2,crcBytes,0,crcBytes.length);
                // The last two bytes, read as a short, must equal Crc.getCRC over all preceding
                // bytes; a mismatch rejects the frame before any value is decoded.
                if (ByteUtils.byte2ToShort(crcBytes) != ByteUtils.byte2ToShort(Crc.getCRC(needCrcBytes, false))) {
                    return false;
                }
                // The values sit back to back at offsets 3, 7, 11, 15 and 19, so in a 25-byte
                // frame the last one fills bytes 19 to 22 and the CRC fills 23 and 24.
                byte[] data1 = new byte[4];
                System.arraycopy(frameBytes,3,data1,0,data1.length);
                float value = ByteUtils.byte4ToFloat(data1,0);

                byte[] data2 = new byte[4];
                System.arraycopy(frameBytes,7,data2,0,data2.length);
                float temperatrue = ByteUtils.byte4ToFloat(data2,0);

                byte[] data3 = new byte[4];
                System.arraycopy(frameBytes,11,data3,0,data3.length);
                float workFre = ByteUtils.byte4ToFloat(data3,0);

                byte[] data4 = new byte[4];
                System.arraycopy(frameBytes,15,data4,0,data4.length);
                float workFreCorrect = ByteUtils.byte4ToFloat(data4,0);

                byte[] data5 = new byte[4];
                System.arraycopy(frameBytes,19,data5,0,data5.length);
                float cont = ByteUtils.byte4ToFloat(data5,0);

                if (callback != null) {
                    callback.concentrationNotify(value,temperatrue,workFre,workFreCorrect,cont);
                }
                return true;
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
            // Needs 25 bytes from the header on: in a 30-byte buffer a header at 5 passes (5 + 24
            // = 29), while one at 6 returns null.
            if (header >= 0 && header+24 <= receiveBuffer.length -1) {
                int sendLen = 25;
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
        // Stops before the last two positions, so a pair there is never matched; -1 means no
        // header from unparserIndex on.
        for (int i=unparserIndex;i<receiveBuffer.length-2;i++) {
            if (receiveBuffer[i] == (byte) 0x01 && receiveBuffer[i+1] == (byte) 0x03) {
                return i;
            }
        }
        return -1;
    }
}
