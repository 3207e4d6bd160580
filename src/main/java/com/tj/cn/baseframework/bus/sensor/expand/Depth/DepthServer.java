/*
 * Builds a depth sensor server. The constructor supplies a DepthSubject factory and, for
 * serial-port transport, picks a frame strategy by protocol number. It then wraps that strategy
 * and a serial port in a DepthDevice and registers it. Parsed results come back through
 * depthNotifyHight and are forwarded to the subject.
 */
package com.tj.cn.baseframework.bus.sensor.expand.Depth;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class DepthServer extends SensorServer<DepthObserver,DepthSubject> implements DepthParserCallback {
    private final static String TAG = "DepthServer";
    private DepthDevice depthDevice;
    /**
     * smallsmall and smallbig step this value from 3.5, and it is reported as altitude with
     * quality 4.
     */
    private float height=3.5f;

    public DepthServer(@NonNull String id , ConnectionParam param , DeviceTransEnum transEnum,int protocal){
        super(id,new SubjectFactory<DepthSubject>() {
            @Override
            public DepthSubject create() {
                return new DepthSubject();
            }
        });
        if(transEnum== DeviceTransEnum.SerialPort){
            MultiSensorStrategy strategy=null;
            // 0 selects BDX500Encoder and 1 selects the THXRfid2 lap counter. Any other value, or
            // a transport other than SerialPort, registers no device.
            switch (protocal){
                case 0:
                    strategy=new BDX500Encoder(1,this);
                    break;
                case 1:
                    strategy=new THXRfid2(1,this);
                    break;
            }
            if(strategy!=null){
                ImpSerialPort serialPort=new ImpSerialPort("DEPTH",param);
                depthDevice=new DepthDevice("DEPTH",serialPort,strategy);
                registerDevice(depthDevice);
            }else{
                Log.e(TAG,"深度驱动策略为空");
            }
        }
    }

    /**
     * 深度解析回调
     * @param lat 纬度
     * @param lng 经度
     * @param alt 高度
     * @param quality 质量
     */
    @Override
    public void depthNotifyHight(double lat,double lng,double alt,int quality) {
        if(subject!=null){
            subject.notifyDepth(lat,lng,alt,quality);
        }
    }

    public void smallsmall(){
        if(subject!=null){
            // Each call moves the value by 0.5 (for example, 3.5 becomes 3.0) and sends zero
            // latitude and longitude.
            height-=0.5;
            subject.notifyDepth(0.0,0.0,height,4);
        }
    }
    public void smallbig(){
        if(subject!=null){
            height+=0.5;
            subject.notifyDepth(0.0,0.0,height,4);
        }
    }
}
