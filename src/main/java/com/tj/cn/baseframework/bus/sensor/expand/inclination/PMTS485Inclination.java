/*
 * Polls a tilt sensor with one registered request and turns its 17-byte replies into X and Y
 * angles. searchFrame finds the first 0x4A byte at or after the given offset and cuts a
 * fixed-length frame. parserFrame reads two little-endian floats at offsets 8 and 12 and replaces
 * out-of-range values with 0. It then reports them to the callback, which it casts to
 * InclinationParserCallback, with node 0x01 and Z fixed at 0.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteConvert;

import java.nio.ByteOrder;

/**
 * 倾角仪
 * 帧头 0x4A，帧长 17 字节
 * X 轴：偏移 8，4 字节小端浮点
 * Y 轴：偏移 12，4 字节小端浮点
 */
public class PMTS485Inclination extends MultiSensorStrategy {
    private static final String TAG = "PMTS485Inclination";
    private final byte[]cmd={0x4A,0x59,0x09,0x00,0x02,0x01,0x01,0x05,(byte)0xB5};
    private static final String REQUEST = "Request";

    public PMTS485Inclination(ParserCallback callback) {
        super(TAG, callback);
        ByteWrapper wrapper=new ByteWrapper();
        wrapper.setBytes(cmd);
        // The request bytes are registered unchanged under the "Request" key.
        registerRequest(REQUEST, wrapper);
    }


    @Override
    public byte[] searchFrame(byte[] data, int off) {
        int head=header(data, off);
        if(head<0)
            return null;

        // A 17-byte copy starting at the first 0x4A at or after off is returned once the whole
        // frame is buffered. Otherwise null is returned.
        int end = head+17;
        if(end<=data.length){
            // len is always 17, so parserFrame can read up to offset 15 without a bounds check.
            int len=end-head;
            byte[] frame=new byte[len];
            System.arraycopy(data,head,frame,0,len);
            return frame;
        }
        return null;

    }

    private int header(byte[] data, int off) {
        // Returns -1 when there is no 0x4A, which includes off at or past the end of the array.
        for(int i=off;i<data.length;i++){
            if(data[i]==0x4A)
                return i;
        }
        return -1;
    }


    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if(wrapper instanceof ByteWrapper){
            byte[] data= ((ByteWrapper)wrapper).getBytes();
            byte[]tmp=new byte[4];
            System.arraycopy(data,8,tmp,0,4);
            float x= ByteConvert.toSingle(tmp,0L, ByteOrder.LITTLE_ENDIAN);
            // Angles outside ±90 become 0, e.g. 95.0 is sent as 0. NaN fails both comparisons and
            // passes through unchanged.
            if(x>90||x<-90)
                x=0;
            tmp=new byte[4];
            System.arraycopy(data,12,tmp,0,4);
            float y=ByteConvert.toSingle(tmp,0L, ByteOrder.LITTLE_ENDIAN);
            if(y>90||y<-90)
                y=0;
            float z=0;
            InclinationParserCallback callback= (InclinationParserCallback) getCallback();
            if(callback!=null)callback.nodeWork(0x01,x,y,z);
            return true;
        }
        return false;
    }
}
