/*
 * Joins a multicast group on a port, receives datagrams on its own thread and sends byte arrays to
 * the same group and port. start joins the group and launches run, which loops on blocking
 * receives while runFlag is set and hands each packet to the abstract onReceive. stop clears the
 * flag, leaves the group and closes the socket. Subclasses supply all four callbacks.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.udp;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

public abstract class UdpTransceiver implements Runnable {

    private static final String TAG = "UdpTransceiver";
    private MulticastSocket socket;
    private InetAddress group;
    private int port;
    private boolean runFlag;

    public UdpTransceiver(InetAddress group, int port) {
        try {
            socket = new MulticastSocket(port);
            socket.setBroadcast(true);
            socket.setTimeToLive(254);
            socket.setLoopbackMode(true);
            this.group = group;
            this.port = port;
        } catch (Exception e) {
            // A failure here leaves socket null. send then returns false, while start and stop log
            // the exception they hit.
            Log.e(TAG,""+e.getMessage());
        }
    }

    public UdpTransceiver(MulticastSocket socket, InetAddress group) {
        this.socket = socket;
        this.group = group;
    }

    public void start() {
        try {
            runFlag=true;
            socket.joinGroup(group);
            new Thread(this).start();
        }catch(Exception e){
            Log.e(TAG,"start:"+e.getMessage());
        }
    }

    public void stop() {
        try {
            runFlag=false;
            this.socket.leaveGroup(group);
            this.socket.close();
        }catch(Exception e){
            Log.e(TAG,"stop:"+e.getMessage());
        }
    }

    public boolean send(byte [] bary) {
        if(socket!=null){
            try{
                DatagramPacket packet = new DatagramPacket(bary, bary.length, group, port);
                socket.send(packet);
                return true;
            }catch(Exception e){
                Log.e(TAG,"send:"+e.getMessage());
            }
        }
        return false;
    }

    @Override
    public void run() {
        while(runFlag){
            try {
                // A datagram longer than 1024 bytes is cut to this buffer's size. A fresh buffer
                // for each packet lets onReceive keep the data without copying it.
                byte[] buf = new byte[1024];
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                this.onReceive(packet);
            }catch(Exception e){
                onError("接收异常");
            }
        }
    }

    public abstract void onConnect();

    public abstract void onDisconnect();

    public abstract void onError(String msg);

    public abstract void onReceive(DatagramPacket packet);
}
