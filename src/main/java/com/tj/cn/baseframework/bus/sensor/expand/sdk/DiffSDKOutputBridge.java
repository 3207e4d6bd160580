/*
 * Forwards streams from one device of a SixentsServer to the "RADIO" device of a RadioServer.
 * bindSrcObserver attaches an observer to the source under TAG. bindDstObserver stores the radio
 * server in a field that the observer reads on every notification. Only streams from the keeper
 * device decoded from the bridge key are passed on. Both unbind methods call unBindSubject with
 * TAG on the server they are given.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SixentsServer;

/**
 * 主基准站(恒星)输出到电台
 */

public class DiffSDKOutputBridge extends SensorSeverBridge{
    private static final String TAG = "DiffSDKOutputBridge";

    private RadioServer radioServer;
    private SixentsServer sixentsServer;

    public DiffSDKOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer sensorServer) {
        sixentsServer = (SixentsServer) sensorServer;
        SensorDeviceObserver sensorDeviceObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream sensorDeviceStream) {
                // The keeper key is derived again on each stream. getKey() is decoded to its
                // source part, and that part is decoded to its keeper key.
                String src = Generator.decodeSrcBridge(getKey());
                String keeper = Generator.decodeSrcKeeper(src);
                // Streams from other devices on the same source server are ignored.
                if (sensorDeviceStream.getDeviceKey().equals(keeper)) {
                    // Until bindDstObserver has run, or while the radio server has no "RADIO"
                    // device, matching streams are dropped.
                    if(radioServer != null){
                        SensorDevice radioDevice = radioServer.getDevice("RADIO");
                        if(radioDevice != null){
                            // The source wrapper is written to the radio device through blockWrite
                            // exactly as received.
                            radioDevice.blockWrite(sensorDeviceStream.getWrapper());
                        }
                    }
                }
            }
        };
        sixentsServer.bindDeviceObserver(TAG, sensorDeviceObserver);

    }

    @Override
    public void bindDstObserver(SensorServer sensorServer) {
        radioServer = (RadioServer) sensorServer;
    }

    @Override
    public void unBindSrcObserver(SensorServer sensorServer) {
        sensorServer.unBindSubject(TAG);
    }

    @Override
    public void unBindDstObserver(SensorServer sensorServer) {
        sensorServer.unBindSubject(TAG);
    }
}
