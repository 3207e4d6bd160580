/*
 * Wraps a connected TPServiceManager. start launches run on a new thread, which calls onConnect
 * and then passes each non-empty read to onReceive until a read returns a negative length or stop
 * is called. The volatile running flag is shared between stop on the caller's thread and the
 * reader thread.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.api;

import com.tp.tpservice.TPServiceManager;

import java.util.Arrays;

/**
 * 已连接的SDK收发：线程读取差分数据，send 上传GGA
 */
public abstract class BDStartSdkTransceiver implements Runnable {

    private TPServiceManager manager;
    private volatile boolean running;

    public BDStartSdkTransceiver(TPServiceManager manager) {
        this.manager = manager;
    }

    public void start() {
        running = true;
        new Thread(this).start();
    }

    /**
     * 主动停止不再回调 onDisconnect
     */
    public void stop() {
        running = false;
        manager.disconnectService();
    }

    public void send(String data) {
        int code = manager.sendData(data);
        if (code != 0) {
            onError(BDStarSdkStateEnum.fromInt(code).getInfo());
        }
    }

    @Override
    public void run() {
        onConnect();
        byte[] buffer = new byte[4096];
        while (running) {
            int length = manager.readData(buffer);
            if (length < 0) {
                break;
            }
            // The 4096-byte buffer is reused on every read, so each chunk is copied before it is
            // handed on; zero-length reads are skipped.
            if (length > 0) {
                onReceive(Arrays.copyOf(buffer, length));
            }
        }
        // If the flag is still set, the loop ended on a negative read rather than on stop, so
        // onDisconnect is reported only in that case.
        if (running) {
            running = false;
            onDisconnect();
        }
    }

    public abstract void onConnect();

    public abstract void onError(String msg);

    public abstract void onReceive(byte[] data);

    public abstract void onDisconnect();
}
