/*
 * Runs a TCP server on a given ServerSocket. start launches run, whose accept loop stores each
 * client under its host:port key and gives it a reader thread that feeds onClientReceive. The
 * client map is concurrent because the accept thread adds entries, reader threads remove them, and
 * send and stop iterate it from the caller's thread. The volatile runFlag tells every loop when to
 * quit.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.server;

import android.util.Log;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ConcurrentHashMap;

/**
 * TCP服务端收发器：接受多个客户端，收到的数据逐个上报，发送时写给所有客户端
 */
public abstract class ServerSocketTransceiver implements Runnable {
    private static final String TAG = "ServerSocketTransceiver";

    private ServerSocket serverSocket;
    private volatile boolean runFlag;
    private ConcurrentHashMap<String, Socket> clients = new ConcurrentHashMap<>();

    public ServerSocketTransceiver(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
    }

    public void start() {
        runFlag = true;
        new Thread(this).start();
    }

    public void stop() {
        // The flag is cleared before the server socket is closed, so the accept exception that
        // closing causes ends the loop without an error report.
        runFlag = false;
        try {
            serverSocket.close();
        } catch (Exception e) {
            Log.e(TAG, "stop:" + e.getMessage());
        }
        // Closing each client socket unblocks its reader thread, which then removes the entry and
        // reports onClientDisconnect by itself.
        for (Socket socket : clients.values()) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
        clients.clear();
        onServerClose();
    }

    public void send(byte[] data) {
        // A client that fails is reported and skipped, and the remaining clients still get the
        // data.
        for (Socket socket : clients.values()) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(data);
                out.flush();
            } catch (Exception e) {
                onClientError("send:" + e.getMessage());
            }
        }
    }

    @Override
    public void run() {
        onServerOpen();
        while (runFlag) {
            try {
                final Socket socket = serverSocket.accept();
                // The key includes the remote port, so two connections from the same host stay
                // separate.
                final String ip = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
                clients.put(ip, socket);
                onClientConnect(ip);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        receive(ip, socket);
                    }
                }).start();
            } catch (Exception e) {
                if (runFlag) {
                    onClientError("accept:" + e.getMessage());
                }
            }
        }
    }

    private void receive(String ip, Socket socket) {
        byte[] buffer = new byte[4096];
        try {
            InputStream in = socket.getInputStream();
            int size;
            // A read of -1 (peer closed) or 0 ends the loop; each chunk is copied out of the
            // reused 4096-byte buffer.
            while (runFlag && (size = in.read(buffer)) > 0) {
                byte[] data = new byte[size];
                System.arraycopy(buffer, 0, data, 0, size);
                onClientReceive(ip, data);
            }
        } catch (Exception e) {
            if (runFlag) {
                onClientError(ip + ":" + e.getMessage());
            }
        } finally {
            // Runs however the loop ended, so every accepted client is removed and reported
            // disconnected once.
            clients.remove(ip);
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            onClientDisconnect(ip);
        }
    }

    public abstract void onServerOpen();

    public abstract void onServerClose();

    public abstract void onClientConnect(String clientIP);

    public abstract void onClientReceive(String clientIP, byte[] data);

    public abstract void onClientError(String msg);

    public abstract void onClientDisconnect(String clientIP);
}
