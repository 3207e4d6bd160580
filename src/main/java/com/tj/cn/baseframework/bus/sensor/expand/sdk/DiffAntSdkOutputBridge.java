/*
 * Forwards streams from one device of a SixentsServer to the "DEPTH" device of a DepthServer.
 * bindSrcObserver attaches an observer to the source under TAG. bindDstObserver stores the
 * destination in a field that the observer checks on each notification, so nothing is written
 * until both sides are bound. Both unbind methods call unBindSubject with TAG on whichever server
 * they are given, and they leave the two server fields as they are.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.Depth.DepthServer;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SixentsServer;

/**
 * 主基准站(恒星)输出到其他从基准站(NetAnt)
 */

public class DiffAntSdkOutputBridge extends SensorSeverBridge {
    private static final String TAG = "DiffAntSdkOutputBridge";


    private DepthServer depthServer;
    private SixentsServer sdkCorsServer;

    public DiffAntSdkOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer sensorServer) {
        sdkCorsServer = (SixentsServer) sensorServer;
        SensorDeviceObserver sensorDeviceObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream sensorDeviceStream) {
                // The accepted device key is recomputed from getKey() on every stream. The bridge
                // key is decoded to its source part, and that part is decoded to its keeper key.
                String src = Generator.decodeSrcBridge(getKey());
                String keeper = Generator.decodeSrcKeeper(src);
                // A stream is skipped if its device key differs from the keeper. It is also
                // skipped if it arrives while depthServer is null, or while that server has no
                // "DEPTH" device.
                if (sensorDeviceStream.getDeviceKey().equals(keeper)) {
                    if(depthServer != null){
                        SensorDevice depthDevice = depthServer.getDevice("DEPTH");
                        if(depthDevice != null){
                            // The wrapper from the source stream goes straight to the depth device
                            // through blockWrite.
                            depthDevice.blockWrite(sensorDeviceStream.getWrapper());
                        }
                    }
                }
            }
        };
        sdkCorsServer.bindDeviceObserver(TAG, sensorDeviceObserver);
    }

    @Override
    public void bindDstObserver(SensorServer sensorServer) {
        depthServer = (DepthServer)sensorServer;
    }

    @Override
    public void unBindSrcObserver(SensorServer sensorServer) {
        // Removal is by TAG alone, so the server passed in must be the one that the bridge
        // registered with.
        sensorServer.unBindSubject(TAG);
    }

    @Override
    public void unBindDstObserver(SensorServer sensorServer) {
        sensorServer.unBindSubject(TAG);
    }
}
