/*
 * Replays a recorded file as channel input. beforeConnect stores the file path and baud rate, and
 * process reads the file in paced chunks, wrapping each one as a ByteWrapper for onReceive. The
 * playing token ties a replay loop to the call that started it, so either afterDisConnect or a
 * newer process call ends an older loop.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.file;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 文件通道：按波特率的速度回放记录的原始数据(每秒baudrate/10字节)，读完即断开，不能写入
 */
public class FileChannel extends TransChannel {
    private static final String TAG = "FileChannel";

    private String fileName;
    private int baudrate;
    /*当前回放，为null时停止*/
    private volatile Object playing;

    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        DeviceConnection conn = connectionParam.parser();
        this.fileName = conn.getDevice();
        this.baudrate = conn.getBaudrate();
    }

    @Override
    public void afterDisConnect() {
        playing = null;
    }

    @Override
    public void process() {
        // Each call makes a fresh token, and the loop below continues only while playing still
        // holds this exact object.
        Object token = new Object();
        playing = token;
        InputStream in = null;
        try {
            in = new FileInputStream(fileName);
            onConnect();
            // 每100毫秒一块
            byte[] chunk = new byte[Math.max(1, baudrate / 100)];
            int size;
            while (playing == token && (size = in.read(chunk)) > 0) {
                // The chunk array is reused by the next read, so each wrapper gets its own copy.
                byte[] data = new byte[size];
                System.arraycopy(chunk, 0, data, 0, size);
                ByteWrapper wrapper = new ByteWrapper();
                wrapper.setBytes(data);
                onReceive(wrapper);
                Thread.sleep(100);
            }
            // Reached at end of file, after a stop, and when a newer replay has taken over.
            onDisconnect();
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
            onConnectFail();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void send(Wrapper wrapper) {

    }
}
