/*
 * Adapts a UDP multicast transceiver to the channel lifecycle. beforeConnect resolves the group
 * address and port from the connection parameters. process builds and starts a UdpTransceiver
 * whose callbacks forward received datagrams and events back to this channel. send passes byte
 * payloads to that transceiver, and afterDisConnect stops and drops it. beforeConnect must run
 * before process, because the transceiver is built from the group and port it stores.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.udp;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.net.DatagramPacket;
import java.net.InetAddress;

/**
 * ip协议对应消息管道
 */
public class UdpChannel extends TransChannel {

    private InetAddress group;
    private int port;
    private UdpTransceiver transceiver;

    @Override
    public void beforeConnect(ConnectionParam param) {
        try {
            DeviceConnection connection=param.parser();
            group=InetAddress.getByName(connection.getDevice());
            // The connection's baud-rate field is reused here as the UDP port number.
            port=connection.getBaudrate();
        }catch (Exception e){
            onError("预连接错误");
        }
    }

    @Override
    public void afterDisConnect() {
        if(transceiver!=null){
            transceiver.stop();
            // Clearing the field makes later send calls do nothing until process creates a new
            // transceiver.
            transceiver=null;
        }
    }

    @Override
    public void process() {
        try{
            transceiver=new UdpTransceiver(group,port) {

                @Override
                public void onReceive(DatagramPacket packet) {
                    // Only the first getLength bytes of the 1024-byte buffer hold received data,
                    // so a 10-byte datagram yields a 10-byte array rather than 1024.
                    int length = packet.getLength();
                    byte[] bs = new byte[length];
                    System.arraycopy(packet.getData(), 0, bs, 0, length);
                    ByteWrapper wrapper=new ByteWrapper();
                    wrapper.setBytes(bs);
                    UdpChannel.this.onReceive(wrapper);
                }

                @Override
                public void onDisconnect() {
                    UdpChannel.this.onDisconnect();
                }

                @Override
                public void onConnect() {
                    UdpChannel.this.onConnect();
                }

                @Override
                public void onError(String msg) {
                    UdpChannel.this.onError(msg);
                }
            };
            transceiver.start();
        }catch(Exception e){
            onError("处理异常");
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        // Wrappers other than ByteWrapper are ignored, as are sends made before process or after
        // disconnect.
        if(transceiver!=null&&wrapper instanceof ByteWrapper){
            byte[] bary=((ByteWrapper)wrapper).getBytes();
            transceiver.send(bary);
        }
    }
}
