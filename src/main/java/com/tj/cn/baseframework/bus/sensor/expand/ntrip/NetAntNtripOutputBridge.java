/*
 * Forwards data streams from one device of a CrosServer to the "DEPTH" device of a DepthServer.
 * bindSrcObserver registers an observer on the source server under TAG. bindDstObserver stores the
 * destination server in a field that the observer reads on each notification. Until a destination
 * is bound, arriving streams are dropped rather than queued. The accepted source device is worked
 * out from this bridge's own key through Generator each time a stream arrives.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.Depth.DepthServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;

/**
 * 网络基站(CORS)的数据写入DEPTH设备
 */

public class NetAntNtripOutputBridge extends SensorSeverBridge {
    /**
     * The same TAG is passed when the observer is bound and when it is unbound, so both calls
     * refer to the same registration on the source server.
     */
    private static final String TAG = "NetAntNtripOutputBridge";

    private CrosServer crosServer;
    private DepthServer depthServer;

    public NetAntNtripOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer sensorServer) {
        crosServer = (CrosServer) sensorServer;
        SensorDeviceObserver sensorDeviceObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream sensorDeviceStream) {
                // The bridge key is decoded in two steps, first to its source part and then to
                // that part's keeper key, which names the one source device whose streams are
                // forwarded.
                String src = Generator.decodeSrcBridge(getKey());
                String keeper = Generator.decodeSrcKeeper(src);
                // Streams from any other device on the source server are ignored.
                if (sensorDeviceStream.getDeviceKey().equals(keeper)) {
                    // A stream arriving while depthServer is still null, or while that server has
                    // no "DEPTH" device, is skipped without error.
                    if(depthServer != null){
                        SensorDevice depthDevice =  depthServer.getDevice("DEPTH");
                        if(depthDevice != null){
                            // The stream's wrapper is passed to blockWrite as received, with no
                            // conversion or copy made here.
                            depthDevice.blockWrite(sensorDeviceStream.getWrapper());
                        }
                    }
                }
            }
        };
        crosServer.bindDeviceObserver(TAG, sensorDeviceObserver);
    }

    @Override
    public void unBindSrcObserver(SensorServer sensorServer) {
        crosServer = (CrosServer) sensorServer;
        crosServer.unBindDeviceObserver(TAG);
    }

    @Override
    public void bindDstObserver(SensorServer sensorServer) {
        depthServer = (DepthServer) sensorServer;
    }

    @Override
    public void unBindDstObserver(SensorServer sensorServer) {
        depthServer = (DepthServer) sensorServer;
    }
}
