/*
 * Standalone TCP client that connects on a background thread and hands events to four abstract
 * callbacks. connect stores the address and starts run, which opens the socket and starts a
 * SocketTransceiver. The transceiver's onConnect raises the connect flag; its onDisconnect or a
 * call to disconnect clears it. send and getTransceiver check that flag, so they refuse to work
 * until the connection is up.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.client;

import android.util.Log;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 *Tcp客户端
 */
public abstract class TcpClient implements Runnable {
    private static final String TAG = "TcpClient";

    private SocketTransceiver transceiver;
    private String hostIP;
    private int port;
    /**
     * Written from the transceiver's worker thread and read by callers; true from onConnect until
     * the disconnect.
     */
    private boolean connect = false;

    /**
     * Returns at once; the outcome arrives later as onConnect or onConnectFailed.
     */
    public void connect(String hostIP, int port) {
        this.hostIP = hostIP;
        this.port = port;
        new Thread(this).start();
    }

    @Override
    public void run() {
        try {
            Socket socket = new Socket();
            socket.setReceiveBufferSize(2*1024*1024);
            socket.setSendBufferSize(2*1024*1024);
            socket.connect(new InetSocketAddress(hostIP, port), 5000);
            transceiver = new SocketTransceiver(socket) {
                @Override
                public void onConnect() {
                    connect = true;
                    TcpClient.this.onConnect(this);
                }

                @Override
                public void onError(String error) {
                    // Transceiver errors are only logged and not passed on to subclasses.
                    Log.e(TAG, ""+error);
                }

                @Override
                public void onReceive(byte[] data) {
                    TcpClient.this.onReceive(this, data);
                }

                @Override
                public void onDisconnect() {
                    // The subclass callback runs before the flag is cleared, so isConnected still
                    // returns true inside it.
                    TcpClient.this.onDisconnect(this);
                    connect = false;
                }
            };
            transceiver.start();
        } catch (Exception e) {
            Log.e(TAG, "Tcp连接失败:" + e.getMessage());
            onConnectFailed();
        }
    }

    public void disconnect() {
        if (transceiver != null) {
            transceiver.stop();
            transceiver = null;
        }
        // Cleared here as well, so the flag is reset even when no transceiver exists.
        connect = false;
    }

    public boolean isConnected() {
        return connect;
    }

    public SocketTransceiver getTransceiver() {
        return isConnected() ? transceiver : null;
    }

    public boolean send(byte[] data) {
        if (isConnected() && transceiver != null) {
            return transceiver.send(data);
        } else {
            return false;
        }
    }

    public abstract void onConnect(SocketTransceiver transceiver);

    public abstract void onConnectFailed();

    public abstract void onReceive(SocketTransceiver transceiver, byte[] data);

    public abstract void onDisconnect(SocketTransceiver transceiver);

}
