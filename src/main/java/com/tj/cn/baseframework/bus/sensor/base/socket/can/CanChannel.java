/*
 * Drives a serial CAN adapter. beforeConnect stores the device path and baud rate that process
 * needs to open the port and start a SerialTransceiver, whose callbacks forward to this channel.
 * Received bytes collect in a line buffer until a line end, and then decode turns the text into a
 * CanWrapper. send writes frames in the same text form. process must run after beforeConnect,
 * because it reads the fields that method sets.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.can;

import android.serialport.SerialPort;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.socket.serial.SerialTransceiver;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * CAN通道：串口CAN适配器，SLCAN(Lawicel)文本协议
 * 打开时发送"O\r"打开CAN口；收到的"tIIILDD..\r"(标准帧)、"TIIIIIIIILDD..\r"(扩展帧)转为CanWrapper；
 * 发送的CanWrapper按同样格式写出
 */
public class CanChannel extends TransChannel {
    private static final String TAG = "CanChannel";

    private String serialName;
    private int baudrate;
    private SerialTransceiver transceiver;
    /**
     * Holds the text of the frame still being received, because one frame can arrive split across
     * several reads.
     */
    private StringBuilder line = new StringBuilder();

    @Override
    public void beforeConnect(ConnectionParam connectionParam) {
        DeviceConnection conn = connectionParam.parser();
        this.serialName = conn.getDevice();
        this.baudrate = conn.getBaudrate();
    }

    @Override
    public void afterDisConnect() {
        // Dropping the transceiver reference makes later send calls do nothing until process
        // creates a new one.
        if (this.transceiver != null) {
            this.transceiver.stop();
            this.transceiver = null;
        }
    }

    @Override
    public void process() {
        try {
            SerialPort serialPort = new SerialPort(new File(serialName), baudrate, 0);
            // Clears any half-received frame left from an earlier connection, so it is not joined
            // to the first new frame.
            line.setLength(0);
            transceiver = new SerialTransceiver(serialPort) {
                @Override
                public void onConnect() {
                    // The open command goes out before this channel reports connected, so
                    // listeners see the connection only after the CAN port has been asked to open.
                    send("O\r".getBytes(StandardCharsets.US_ASCII));
                    CanChannel.this.onConnect();
                }

                @Override
                public void onError(String error) {
                    CanChannel.this.onError(error);
                }

                @Override
                public void onReceive(byte[] data) {
                    receive(data);
                }

                @Override
                public void onDisconnect() {
                    CanChannel.this.onDisconnect();
                }
            };
            transceiver.start();
        } catch (Throwable e) {
            // Any failure to open the port or to build the transceiver, Errors included, is logged
            // and reported as a failed connection.
            Log.e(TAG, "" + e.getMessage());
            onConnectFail();
        }
    }

    /**
     * 按'\r'分行，每行一帧
     */
    private void receive(byte[] data) {
        for (byte b : data) {
            char c = (char) (b & 0xFF);
            // Either line ending closes a frame; with a carriage return followed by a newline, the
            // second character closes an empty line, which decode rejects as too short.
            if (c == '\r' || c == '\n') {
                CanWrapper wrapper = decode(line.toString());
                line.setLength(0);
                if (wrapper != null) {
                    onReceive(wrapper);
                }
            } else if (c == 't' || c == 'T') {
                // 新帧开始，丢掉之前的应答字符(如'z'、'\a')
                line.setLength(0);
                line.append(c);
            } else {
                line.append(c);
            }
        }
    }

    private CanWrapper decode(String text) {
        try {
            if (text.length() < 2) {
                return null;
            }
            // Only 't' (3 hex id digits) and 'T' (8 hex id digits) start a frame; any other first
            // character is ignored.
            int idLength;
            if (text.charAt(0) == 't') {
                idLength = 3;
            } else if (text.charAt(0) == 'T') {
                idLength = 8;
            } else {
                return null;
            }
            int canId = Integer.parseInt(text.substring(1, 1 + idLength), 16);
            // The length is the single hex digit right after the id; a non-hex digit yields -1,
            // the array allocation then throws, and the catch turns that into null.
            int dlc = Character.digit(text.charAt(1 + idLength), 16);
            byte[] bytes = new byte[dlc];
            int off = 2 + idLength;
            for (int i = 0; i < dlc; i++) {
                // Example: t1232ABCD gives id 0x123, length 2 and bytes 0xAB 0xCD; text shorter
                // than the length promises makes substring throw, which is caught the same way.
                bytes[i] = (byte) Integer.parseInt(text.substring(off + 2 * i, off + 2 * i + 2), 16);
            }
            return new CanWrapper(0, canId, bytes);
        } catch (Exception e) {
            Log.e(TAG, "无效帧:" + text);
            return null;
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        if (this.transceiver != null && wrapper instanceof CanWrapper) {
            CanWrapper can = (CanWrapper) wrapper;
            byte[] data = can.getData();
            StringBuilder sb = new StringBuilder();
            // Ids above 0x7FF do not fit in 11 bits, so they are written as extended frames with 8
            // hex digits; e.g. id 0x123 with one data byte starts t1231.
            if (can.getCanId() > 0x7FF) {
                sb.append(String.format(Locale.US, "T%08X", can.getCanId()));
            } else {
                sb.append(String.format(Locale.US, "t%03X", can.getCanId()));
            }
            sb.append(data.length).append(ByteUtils.bytesToHex(data));
            sb.append('\r');
            this.transceiver.send(sb.toString().getBytes(StandardCharsets.US_ASCII));
        }
    }
}
