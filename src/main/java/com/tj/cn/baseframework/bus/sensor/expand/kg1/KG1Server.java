/*
 * Builds a single on/off sensor service. It picks a serial or TCP transport, attaches a
 * KG1Strategy, and registers the device. The strategy's callback debounces state changes using
 * lastState and lastStateTime, which it shares with the constructor. Every reading then pushes the
 * held state to observers through the subject. test() toggles a separate simulated state without
 * touching the hardware path.
 */
package com.tj.cn.baseframework.bus.sensor.expand.kg1;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpServer;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 周正仪传感器，单一的数字信号
 */
public class KG1Server extends SensorServer<KG1Observer, KG1Subject> {
    private static final String TAG = "KG1Server";
    private long lastStateTime;
    private int lastState;
    private int state;

    public KG1Server(@NonNull String name, ConnectionParam param, DeviceTransEnum type) {
        super(name, new SubjectFactory<KG1Subject>() {
            @Override
            public KG1Subject create() {
                return new KG1Subject();
            }
        });

        this.lastStateTime=NTP.currentTimeMillis();
        // -1 means no reading has been accepted yet, so the first 0 or 1 counts as a change.
        this.lastState=-1;
        this.state=1;

        AbsCommunication communication = null;
        // Any other transport type leaves communication null, and then no device is registered.
        switch (type) {
            case SerialPort:
                communication = new ImpSerialPort("KG1", param);
                break;
            case TCP:
                communication = new ImpTcpServer("KG1", param);
                break;
        }
        if (communication != null) {
            KG1Callback callback = new KG1Callback(){

                @Override
                public void reactNotify(int state) {

                    // Negative states are accepted at once, bypassing the interval check.
                    if(state<0){
                        lastState=state;
                        lastStateTime= NTP.currentTimeMillis();
                    }

                    // 状态变化且超过配置的间隔才更新，起到去抖作用
                    if(Math.abs(state-lastState)>0&&NTP.currentTimeMillis()-lastStateTime>= ConfigUtil.getInstance().getKG1Interval()){
                        // Example with an interval of 500 ms and a state of 1 held since t=0: a 0
                        // at t=200 is ignored and 1 is still reported, while a 0 at t=600 is
                        // accepted.
                        lastState=state;
                        lastStateTime=NTP.currentTimeMillis();
                    }
                    // Observers are notified on every reading, even when the held state did not
                    // change.
                    if(subject!=null)subject.notifyZhouZhengState(lastState);
                }
            };
            KG1Strategy strategy = new KG1Strategy(callback);
            KG1Device device = new KG1Device("KG1", communication, strategy);
            registerDevice(device);
        }
    }

    public boolean test(){
        if(subject!=null){
            // Flips between 0 and 1 on each call, starting from 1. The first call therefore
            // reports 0.
            state=state==0?1:0;
            subject.notifyZhouZhengState(state);
        }
        // Example: when KG1State is 0, the first call returns false because state has become 0.
        // When KG1State is 1, the first call returns true.
        if(ConfigUtil.getInstance().getKG1State()==0){
            return state==1;
        }
        return state==0;
    }
}
