/*
 * Runs one connected TCP socket on a dedicated thread and reports traffic through four abstract
 * callbacks. start sets the atomic run flag and launches run, which wraps the socket streams,
 * calls onConnect and reads in a loop until the flag is cleared. Any read failure or end of stream
 * while running calls stop. stop shuts down and closes the socket, nulls the streams and calls
 * onDisconnect. send writes on the caller's thread; judgeError counts failed writes, reports each
 * one through onError and stops the connection after too many.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.client;

import android.util.Log;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *Tcp收发器
 */
public abstract class SocketTransceiver implements Runnable {
    /**
     * Limit for counted send failures; the 61st failure stops the connection.
     */
    private static final int MAX_ERROR = 60;
    private static final String TAG = "SocketTransceiver";

    protected Socket socket;
    protected DataInputStream in;
    protected DataOutputStream out;
    private AtomicInteger error = new AtomicInteger(0);
    /**
     * Atomic because start and stop run on caller threads while run polls it on the worker thread.
     */
    private AtomicBoolean runFlag = new AtomicBoolean(false);

    public SocketTransceiver(Socket socket) {
        this.socket = socket;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Valid only before stop, which sets socket to null.
     */
    public InetAddress getInetAddress() {
        return socket.getInetAddress();
    }

    public void start() {
        this.runFlag.set(true);
        new Thread(this).start();
    }

    public void stop() {
        this.runFlag.set(false);
        try {
            if (socket != null) {
                // Input and output are shut down before close, and a failure here is only logged.
                // The finally block still closes the socket, clears the fields and calls
                // onDisconnect, so each stop call produces one disconnect callback.
                socket.shutdownInput();
                socket.shutdownOutput();
            }
        } catch (Exception e) {
            Log.e(TAG,"run:"+e.getMessage());
        } finally {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (Exception ignored) {
            }
            in = null;
            out = null;
            socket = null;
            onDisconnect();
        }
    }

    public boolean send(String str) {
        // out exists only after run has opened the streams, so sends before that return false.
        if (out != null) {
            try {
                // writeUTF prefixes a two-byte length and writes modified UTF-8; for example, "ab"
                // goes out as 0x00 0x02 0x61 0x62, so only a peer reading that framing gets the
                // string back.
                out.writeUTF(str);
                return true;
            } catch (Exception e) {
                judgeError();
                Log.e(TAG,"send:"+e.getMessage());
            }
        }
        return false;
    }

    public boolean send(byte[] data) {
        if (out != null) {
            try {
                out.write(data);
                return true;
            } catch (Exception e) {
                judgeError();
                Log.e(TAG, "send Exception:" + e.getMessage());
            }
        }
        return false;
    }

    private void judgeError(){
        // Each failure is reported with the running count; the 61st stops the socket, resets the
        // count to 0 and reports a restart request instead.
        if(error.incrementAndGet()>MAX_ERROR){
            stop();
            error.set(0);
            onError("异常,请求重启");
        }else{
            onError("异常:"+error.get());
        }
    }

    /**
     * Probes the link by sending one urgent byte; returns true only when that send throws, which
     * callers take as a closed connection.
     */
    public boolean isServerClose() {
        try {
            socket.sendUrgentData(0XFF);//发送1个字节的紧急数据，默认情况下，服务器端没有开启紧急数据处理功能，
            return false;
        } catch (Exception e) {
            Log.e(TAG,"保活:"+e.getMessage());
            return true;
        }
    }

    @Override
    public void run() {
        try {
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            // onConnect fires only after both streams open. If opening fails the flag is cleared,
            // the loop is skipped, and neither onConnect nor onDisconnect is called.
            onConnect();
        } catch (IOException e) {
            runFlag.set(false);
        }
        while (runFlag.get()) {
            try {
                // The buffer is sized from available(), at least 4096 bytes, so with no pending
                // bytes the read waits for the next ones; -1 means the peer closed the connection.
                // Each pass then sleeps 10 ms.
                int size = in.available();
                byte[] data = new byte[Math.max(size, 4096)];
                int readSize = in.read(data);
                if (readSize > 0) {
                    // The copy trims to the bytes actually read; for example, 100 bytes in a
                    // 4096-byte buffer give a 100-byte array.
                    onReceive(Arrays.copyOf(data, readSize));
                } else if (readSize < 0) {
                    throw new IOException("对端关闭连接");
                }
                Thread.sleep(10);
            } catch (Exception e) {
                // 连接出错时停止并通知断开；stop()之后的异常被忽略，循环由runFlag控制
                if (runFlag.get()) {
                    stop();
                }
            }
        }
    }

    public abstract void onConnect();

    public abstract void onReceive(byte[] data);

    public abstract void onDisconnect();

    public abstract void onError(String error);

}
