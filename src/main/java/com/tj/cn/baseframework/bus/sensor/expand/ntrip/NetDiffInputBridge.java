/*
 * Sends the board's GGA sentences to the NTRIP device of a CORS server. bindSrcObserver registers
 * a GGA observer on the BoardServer under TAG, while bindDstObserver only stores the CrosServer,
 * so either side may be bound first. Until a destination with an NTRIP device exists, GGA
 * sentences are dropped.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.cros.CrosServer;

/**
 * 板卡的GGA上传到网络基站(CORS)
 */

public class NetDiffInputBridge extends SensorSeverBridge {
    private static final String TAG = "NetDiffInputBridge";

    private BoardServer boardServer;
    private CrosServer crosServer;

    public NetDiffInputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer sensorServer) {
        // The cast throws ClassCastException unless the source is a BoardServer.
        boardServer = (BoardServer) sensorServer;
        BoardTrackObserver boardTrackObserver = new BoardTrackObserver() {
            @Override
            public void ggaNotify(GGAEntity ggaEntity, String pureGGA) {
                // 目的端未绑定或没有"NTRIP"设备时丢弃
                if (crosServer != null) {
                    SensorDevice ntripDevice = crosServer.getDevice("NTRIP");
                    if (ntripDevice != null) {
                        // CRLF ends the sentence on the wire; the parser hands it over without
                        // one.
                        String newGga = pureGGA + "\r\n";
                        ByteWrapper byteWrapper = new ByteWrapper();
                        byteWrapper.setBytes(newGga.getBytes());
                        ntripDevice.blockWrite(byteWrapper);
                    }
                }
            }
        };
        // unBindSrcObserver removes this observer by the same TAG.
        boardServer.bindSubject(TAG, boardTrackObserver);
    }

    @Override
    public void unBindSrcObserver(SensorServer sensorServer) {
        sensorServer.unBindSubject(TAG);
    }

    @Override
    public void bindDstObserver(SensorServer sensorServer) {
        crosServer = (CrosServer) sensorServer;
    }

    @Override
    public void unBindDstObserver(SensorServer sensorServer) {
        // The GGA observer stays registered and simply drops sentences while this field is null.
        crosServer = null;
    }
}
