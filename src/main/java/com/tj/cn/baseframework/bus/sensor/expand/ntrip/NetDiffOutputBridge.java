/*
 * Forwards correction data from a CORS server to the RADIO device of a RadioServer.
 * bindSrcObserver registers a device-stream observer on the CrosServer under TAG, while
 * bindDstObserver only stores the RadioServer, so streams that arrive while it is unbound are
 * dropped. Only streams whose device key equals the keeper decoded from this bridge's key are
 * passed on.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;
import com.tj.cn.baseframework.bus.sensor.expand.radio.RadioServer;

/**
 * 网络基站(CORS)的差分数据写入电台
 */

public class NetDiffOutputBridge extends SensorSeverBridge {
    private static final String TAG = "NetDiffOutputBridge";

    private CrosServer crosServer;
    private RadioServer radioServer;

    public NetDiffOutputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer sensorServer) {
        crosServer = (CrosServer) sensorServer;
        SensorDeviceObserver sensorDeviceObserver = new SensorDeviceObserver() {
            @Override
            public void deviceStreamNotify(SensorDeviceStream sensorDeviceStream) {
                // 只转发本桥源端设备的数据
                String src = Generator.decodeSrcBridge(getKey());
                String keeper = Generator.decodeSrcKeeper(src);
                if (sensorDeviceStream.getDeviceKey().equals(keeper)) {
                    if (radioServer != null) {
                        // RADIO is the key that RadioServer registers its serial device under.
                        SensorDevice radioDevice = radioServer.getDevice("RADIO");
                        if (radioDevice != null) {
                            // The stream's wrapper is written as obtained, with no change here.
                            radioDevice.blockWrite(sensorDeviceStream.getWrapper());
                        }
                    }
                }
            }
        };
        crosServer.bindDeviceObserver(TAG, sensorDeviceObserver);
    }

    @Override
    public void unBindSrcObserver(SensorServer sensorServer) {
        // Unbinds by TAG on the server passed in, not on the stored crosServer.
        sensorServer.unBindDeviceObserver(TAG);
    }

    @Override
    public void bindDstObserver(SensorServer sensorServer) {
        radioServer = (RadioServer) sensorServer;
    }

    @Override
    public void unBindDstObserver(SensorServer sensorServer) {
        radioServer = null;
    }
}
