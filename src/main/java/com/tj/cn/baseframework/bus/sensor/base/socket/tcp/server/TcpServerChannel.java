/*
 * Makes the channel framework listen as a TCP server. beforeConnect reads the connection
 * parameters, and process opens a ServerSocket on the configured port and starts a
 * ServerSocketTransceiver. Its open and close events map to this channel's connect and disconnect
 * handlers, and its client data goes to onReceive. send hands ByteWrapper payloads to the
 * transceiver, and afterDisConnect stops it.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.server;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.net.ServerSocket;

/**
 *TcpServer通道
 */
public class TcpServerChannel extends TransChannel {
    private static final String TAG = "TcpServerChannel";

    private String hostIp;
    private int port;
    private ServerSocketTransceiver transceiver;


    //在连接之前执行,用于解析设备名
    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        DeviceConnection conn = connectionParam.parser();
        this.hostIp = conn.getDevice();
        // The listening port comes from the connection's baud-rate field.
        this.port = conn.getBaudrate();
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            transceiver.stop();
            transceiver = null;
        }
    }

    @Override
    public void process() {
        try {
            // Binds the port on all local interfaces; a port already in use throws and is reported
            // through onError rather than onConnectFail.
            ServerSocket serverSocket = new ServerSocket(port);
            // 2*1024*1024 = 2,097,152 bytes; a receive buffer size set on a ServerSocket is
            // inherited by the sockets it accepts.
            serverSocket.setReceiveBufferSize(2 * 1024 * 1024);
            transceiver = new ServerSocketTransceiver(serverSocket) {

                @Override
                public void onServerOpen() {
                    TcpServerChannel.this.onConnect();
                }

                @Override
                public void onServerClose() {
                    TcpServerChannel.this.onDisconnect();
                }

                // Per-client connect, error and disconnect events are ignored; only open, close
                // and received data reach the channel.
                @Override
                public void onClientConnect(String clientIP) {

                }

                @Override
                public void onClientReceive(String clientIP, byte[] data) {
                    // Data from every client goes to the same onReceive without the sender's
                    // address, so handlers cannot tell clients apart.
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(data);
                    TcpServerChannel.this.onReceive(wrapper);
                }

                @Override
                public void onClientError(String msg) {

                }

                @Override
                public void onClientDisconnect(String clientIP) {

                }
            };
            transceiver.start();
        } catch (Throwable e) {
            LogToFile.e(TAG, "process:" + e.getMessage());
            onError("启动失败");
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        // Non-ByteWrapper payloads are dropped; ServerSocketTransceiver decides how the bytes
        // reach clients.
        if (this.transceiver != null && wrapper instanceof ByteWrapper) {
            byte[] data = ((ByteWrapper) wrapper).getBytes();
            this.transceiver.send(data);
        }
    }
}
