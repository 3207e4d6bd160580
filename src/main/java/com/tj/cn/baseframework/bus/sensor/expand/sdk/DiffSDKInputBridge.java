/*
 * Sends each GGA sentence reported by a BoardServer to the "SIXENTS" device of a SixentsServer.
 * bindSrcObserver registers a BoardTrackObserver on the board server under TAG. bindDstObserver
 * stores the destination server that the observer reads on each ggaNotify. Sentences are discarded
 * if they arrive before the destination is bound or while it has no "SIXENTS" device. No
 * device-key filter is applied, so every notified sentence is forwarded.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.sensor.base.SB.SensorSeverBridge;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.sdkcors.SixentsServer;

/**
 * GGA数据到恒星测绘的CORS账户
 */

public class DiffSDKInputBridge extends SensorSeverBridge {
    private static final String TAG = "DiffSDKInputBridge";

    private BoardServer boardServer;
    private SixentsServer sixentsServer;

    public DiffSDKInputBridge(String key) {
        super(key);
    }

    @Override
    public void bindSrcObserver(SensorServer sensorServer) {
        boardServer = (BoardServer) sensorServer;
        BoardTrackObserver boardTrackObserver = new BoardTrackObserver() {
            @Override
            public void ggaNotify(GGAEntity ggaEntity, String pureGGA) {
                // Only the raw sentence text pureGGA is sent; the parsed ggaEntity is not read
                // here.
                if(sixentsServer != null){
                    SensorDevice sensorDevice = sixentsServer.getDevice("SIXENTS");
                    if(sensorDevice != null){
                        // The sentence is terminated with CR LF before sending. A pureGGA of
                        // "$GPGGA,..." goes out as "$GPGGA,...\r\n".
                        String newGga = pureGGA+"\r\n";
                        ByteWrapper byteWrapper = new ByteWrapper();
                        // getBytes() with no argument uses the platform default charset. For ASCII
                        // text such as a GGA sentence, this gives one byte per character.
                        byteWrapper.setBytes(newGga.getBytes());
                        sensorDevice.blockWrite(byteWrapper);
                    }
                }

            }
        };
        // The observer is registered under TAG, the same key that unBindSrcObserver passes to
        // unBindSubject.
        boardServer.bindSubject(TAG, boardTrackObserver);
    }

    @Override
    public void bindDstObserver(SensorServer sensorServer) {
        sixentsServer = (SixentsServer) sensorServer;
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
