/*
 * Connects the channel framework to a TCP server as a client. beforeConnect reads the host and
 * port from the parsed connection parameters. process opens the socket with a 5-second connect
 * timeout and starts a SocketTransceiver whose callbacks are relayed to this channel's inherited
 * handlers. send writes ByteWrapper payloads, and afterDisConnect stops the transceiver.
 * beforeConnect has to run first, because process uses the fields it fills.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.tcp.client;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 *Tcp通道
 */
public class TcpChannel extends TransChannel {
    private static final String TAG = "TcpChannel";

    private SocketTransceiver transceiver;
    private String hostIP;
    private int port;

    /**
     * Null before process succeeds and after afterDisConnect.
     */
    public SocketTransceiver getTransceiver() {
        return transceiver;
    }

    //在连接之前执行,用于解析设备名
    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        DeviceConnection conn = connectionParam.parser();
        this.hostIP = conn.getDevice();
        // The port is carried in the connection's baud-rate field.
        this.port = conn.getBaudrate();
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
            Socket socket = new Socket();
            // Both buffers are requested at 2*1024*1024 = 2,097,152 bytes before connecting; the
            // OS may adjust the actual size.
            socket.setReceiveBufferSize(2*1024*1024);
            socket.setSendBufferSize(2*1024*1024);
            // Blocks the calling thread for up to 5000 ms; a timeout or refused connection lands
            // in the catch and is reported through onConnectFail.
            socket.connect(new InetSocketAddress(hostIP, port), 5000);
            transceiver = new SocketTransceiver(socket) {
                @Override
                public void onConnect() {
                    TcpChannel.this.onConnect();
                }

                @Override
                public void onError(String error) {
                    TcpChannel.this.onError(error);
                }

                @Override
                public void onReceive(byte[] data) {
                    // A new ByteWrapper per chunk keeps successive reads separate.
                    ByteWrapper wrapper = new ByteWrapper();
                    wrapper.setBytes(data);
                    TcpChannel.this.onReceive(wrapper);
                }

                @Override
                public void onDisconnect() {
                    TcpChannel.this.onDisconnect();
                }
            };
            transceiver.start();
        } catch (Throwable e) {
            LogToFile.e(TAG,"process:"+e.getMessage());
            onConnectFail();
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        // Non-ByteWrapper payloads and sends with no transceiver are ignored, and the send result
        // is not passed back.
        if(this.transceiver!=null && wrapper instanceof ByteWrapper) {
            byte[] data = ((ByteWrapper)wrapper).getBytes();
            this.transceiver.send(data);
        }
    }
}
