/*
 * Connects the channel framework to a serial device. beforeConnect stores the device path and baud
 * rate from the parsed connection parameters. process opens the port and starts a
 * SerialTransceiver whose callbacks are relayed to this channel's inherited handlers. send writes
 * ByteWrapper payloads to it, and afterDisConnect stops and drops it. beforeConnect must run
 * before process, because process reads the fields it sets.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.serial;

import android.serialport.SerialPort;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.File;

/**
 *串口通道
 */
public class SerialChannel extends TransChannel {
    private static final String TAG = "SerialChannel";

    /**
     * Null until beforeConnect runs; process then fails inside its try block when building the
     * File.
     */
    private String serialName;
    private int baudrate;
    /**
     * Set by process and cleared by afterDisConnect; send does nothing while it is null.
     */
    private SerialTransceiver transceiver;


    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        DeviceConnection conn = connectionParam.parser();
        this.serialName = conn.getDevice();
        this.baudrate = conn.getBaudrate();
    }

    @Override
    public void afterDisConnect() {
        if(this.transceiver!=null){
            this.transceiver.stop();
            this.transceiver = null;
        }
    }

    @Override
    public void process() {
        try {
            // If opening the port fails, the error is logged and reported as a connect failure.
            SerialPort serialPort = new SerialPort(new File(serialName), baudrate, 0);
            // Relays each transceiver event to this channel; onConnect and onReceive run on the
            // transceiver's worker thread, not on the thread that called process.
            transceiver = new SerialTransceiver(serialPort) {
                @Override
                public void onConnect() {
                    SerialChannel.this.onConnect();
                }

                @Override
                public void onError(String error) {
                    SerialChannel.this.onError(error);
                }

                @Override
                public void onReceive(byte[] data) {
                    // A fresh ByteWrapper per received chunk keeps successive reads from sharing a
                    // wrapper.
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(data);
                    SerialChannel.this.onReceive(wrapper);
                }

                @Override
                public void onDisconnect() {
                    SerialChannel.this.onDisconnect();
                }
            };
            transceiver.start();
        } catch (Throwable e) {
            Log.e(TAG, ""+ e.getMessage());
            onConnectFail();
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        // Other Wrapper types are dropped silently, so are calls before process or after
        // afterDisConnect, and the transceiver's success result is discarded.
        if(this.transceiver!=null && wrapper instanceof ByteWrapper) {
            byte[] data = ((ByteWrapper)wrapper).getBytes();
            this.transceiver.send(data);
        }
    }
}
