/*
 * Polls an opened serial port on its own thread and reports events through four abstract
 * callbacks. start sets the run flag and launches run, which takes the port's streams, calls
 * onConnect, then reads whatever bytes are available every 10 ms. send writes on the caller's
 * thread and counts failures. stop clears the flag, closes the streams and port, and ends with
 * onDisconnect.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.serial;

import android.serialport.SerialPort;
import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *串口
 */
public abstract class SerialTransceiver implements Runnable {
    /**
     * Failed sends tolerated before the transceiver stops itself; the 61st failure triggers stop.
     */
    private static final int MAX_ERROR = 60;
    private static final String TAG = "SerialTransceiver";

    protected SerialPort serialPort;
    private InputStream in;
    private OutputStream out;
    private boolean runFlag;
    private AtomicInteger error = new AtomicInteger(0);

    public SerialTransceiver(SerialPort serialPort) {
        this.serialPort = serialPort;
    }

    public void start() {
        this.runFlag = true;
        new Thread(this).start();
    }

    public void stop() {
        this.runFlag = false;
        try {
            if (in != null) {
                in.close();
            }
            if (out != null) {
                out.close();
            }
            if (serialPort != null) {
                serialPort.close();
            }
            in = null;
            out = null;
            serialPort = null;
        } catch (Exception e) {
            onError("停止失败");
        } finally {
            // Runs even when closing throws, so listeners always learn of the stop.
            onDisconnect();
        }
    }

    public boolean send(byte[] data) {
        // out is assigned only inside run, so send returns false until the worker thread has
        // started.
        if (out != null) {
            try {
                out.write(data);
                out.flush();
                return true;
            } catch (Exception e) {
                judgeError();
                Log.e(TAG, "send Exception:" + e.getMessage());
            }
        }
        return false;
    }

    private void judgeError(){
        // Every failed send counts: failures 1 to 60 only log, and failure 61 stops the port and
        // resets the count to 0.
        if(error.incrementAndGet()>MAX_ERROR){
            stop();
            error.set(0);
        }
    }

    @Override
    public void run() {
        in = serialPort.getInputStream();
        out = serialPort.getOutputStream();
        onConnect();
        while (runFlag) {
            try {
                Thread.sleep(10);
                byte[] data;
                // The buffer is sized from available(); when that is 0 the array is empty, read
                // returns 0 without blocking, and nothing is delivered.
                int size = in.available();
                data = new byte[size];
                int readSize = in.read(data);
                if (readSize > 0) {
                    onReceive(data);
                }
            } catch (Exception e) {
                onError("接收错误");
            }
        }
    }

    public abstract void onConnect();

    public abstract void onReceive(byte[] data);

    public abstract void onDisconnect();

    public abstract void onError(String error);
}
