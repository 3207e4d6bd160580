/*
 * Frames and decodes NMEA-style text from a positioning receiver. searchFrame cuts one sentence
 * out of a byte buffer, from a '$' byte through its CR LF. parserFrame turns the wrapper into
 * text, checks it against a sentence pattern and optional XOR checksum, and for GGA sentences
 * fills the shared BoardStatus through parseGGA before reporting to the depth callback. The
 * splitter field carries tokenizer state from parserFrame into parseGGA.
 */
package com.tj.cn.baseframework.bus.sensor.expand.Depth;

import android.text.TextUtils;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParserUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardStatus;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BDX500Encoder extends MultiSensorStrategy{
    private final static String TAG = "BDX500Encoder";
    private TextUtils.SimpleStringSplitter splitter;
    private BoardParserUtil parserUtil=new BoardParserUtil();
    private BoardStatus gnssStatus = new BoardStatus();
    public BDX500Encoder(int address, DepthParserCallback callback) {
        super(TAG, address, callback);
    }

    /**
     * Returns the index of the first '$' (0x24) at or after begi, or -1 when there is none.
     */
    public int searchHeader(byte[] aryCmd, int begi) {
        for(int i=begi;i<aryCmd.length;i++){
            if(aryCmd[i]==0x24){
                return i;
            }
        }
        return -1;
    }

    /**
     * The loop stops one byte short of the end so that aryCmd[i+1] stays in range. The result
     * points just past the LF, so it works as an exclusive end.
     */
    public int searchEnd(byte[] aryCmd, int begi) {
        for(int i=begi,len=aryCmd.length-1;i<len;i++){
            if(aryCmd[i]==0x0D&&aryCmd[i+1]==0x0A){
                return i+2;
            }
        }
        return -1;
    }

    @Override
    public byte[] searchFrame(byte[] aryTotal, int begi) {
        int i=searchHeader(aryTotal,begi);
        if(i>=0){
            int j=searchEnd(aryTotal,i);
            if(j>=0){
                // For example, '$' at 3 with CR LF at 20 and 21 gives j = 22 and a 19-byte frame
                // that includes both terminator bytes.
                byte []aryFrame = new byte[j - i];
                System.arraycopy(aryTotal, i, aryFrame, 0, j - i);
                return aryFrame;
            }
        }
        return null;
    }

    /**
     *解析传感器数据
     * @param wrapper 消息包装
     * @return 成功失败
     */
    @Override
    public boolean parserFrame(Wrapper wrapper) {
        DepthParserCallback callback= (DepthParserCallback) getCallback();
        try{
            String content;
            if(wrapper instanceof ByteWrapper){
                ByteWrapper byWrapper=(ByteWrapper)wrapper;
                content=new String(byWrapper.getBytes());
            }else if (wrapper instanceof StringWrapper){
                StringWrapper stringWrapper=(StringWrapper)wrapper;
                content=stringWrapper.getData();
            }else{
                return false;
            }
            // Group 2 is the '#' or '$' flag, group 3 is the text up to the first '*' or '$', and
            // group 4 is the optional hex checksum after '*'. matches needs the whole string to
            // fit, so two sentences in one wrapper fail.
            String totalRegex = "(([#$])([^*$]*)(?:[0-9A-Fa-f]{0,2}\\*([0-9A-Fa-f]{2,8}))?)(\r\n)?";
            Pattern pfull=Pattern.compile(totalRegex);
            Matcher m=pfull.matcher(content);
            if(m.matches()){
                String frameFlag=m.group(2);
                String msg=m.group(3);
                // Sentences that start with '#' skip the checksum check and decoding but still
                // return true.
                if(!frameFlag.equals("#")){
                    // A sentence whose "*hh" does not match the XOR of its text is dropped.
                    int checksum=0;
                    // For example, the text "AB" gives 0x41 ^ 0x42 = 0x03, which is formatted as
                    // "03" for the comparison.
                    for(char c:msg.toCharArray()){
                        checksum^=c;
                    }
                    // A sentence without '*' skips this comparison and is still parsed.
                    if(m.group(4)!=null&&!String.format("%02X",checksum).equalsIgnoreCase(m.group(4))){
                        return false;
                    }
                    splitter = new TextUtils.SimpleStringSplitter(',');
                    splitter.setString(msg);
                    String data_type = splitter.next();
                    try{
                        // Only GPGGA and GNGGA are decoded. Other valid sentences return true
                        // without notifying the callback.
                        if (data_type.equals("GPGGA")||data_type.equals("GNGGA")) {
                            if(parseGGA()&&callback!=null){
                                callback.depthNotifyHight(gnssStatus.getLatGps1(),gnssStatus.getLngGps1(),gnssStatus.getAltGps1(),gnssStatus.getQuality1());
                            }
                            // This runs after every GGA sentence, whether or not parsing
                            // succeeded.
                            gnssStatus.clearTrackedSatellites();
                        }
                    }catch(Exception exNe){
                        LogToFile.e(TAG,"错误信息："+exNe.getMessage()+"/"+content);
                    }
                }
                return true;
            }else{
                Log.e(TAG,"传感器数据解析数据:"+m);
            }
        }catch(Exception ex){
            Log.e(TAG,"传感器数据解析失败:"+ex.getMessage());
        }
        return false;
    }


    /**
     * Reads the GGA fields in standard order: time (skipped), latitude and hemisphere, longitude
     * and hemisphere, fix quality, two skipped fields, then altitude and its unit. It returns
     * false for an empty quality field or any exception. An empty position or altitude field
     * leaves the previous value in gnssStatus.
     */
    private boolean parseGGA(){
        try{
            splitter.next();

            String latString = splitter.next();
            String latSign = splitter.next();
            String lngNmea = splitter.next();
            String lngSign = splitter.next();
            String quality = splitter.next();

            splitter.next();
            splitter.next();
            String altMSL = splitter.next();
            String altMsl_unit = splitter.next();
            if (quality == null || quality.equals("")) {
                Log.e(TAG, "Unknown status of GGA quality");
                return false;
            } else {
                gnssStatus.setQuality1(parserUtil.parseNmeaInt(quality));

                if (altMSL != null && !altMSL.equals("")) {
                    gnssStatus.setAltGps1(parserUtil.parseNmeaAlt(altMSL, altMsl_unit));
                }
                if (latString != null && !latString.equals("")) {
                    gnssStatus.setLatGps1(parserUtil.parseNmeaLatitude(latString, latSign));
                }

                if (lngNmea != null && !lngNmea.equals("")) {
                    gnssStatus.setLngGps1(parserUtil.parseNmeaLongitude(lngNmea, lngSign));
                }
            }
        }catch(Exception exNe){
            LogToFile.e(TAG,"解析GPGGA错误:"+exNe.getMessage());
            return false;
        }
        return true;
    }
}
