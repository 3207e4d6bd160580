/*
 * Immutable holder of a saved connection: a device string, a baud rate and a type code.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * 保存的连接：串口为设备名与波特率，TCP为IP与端口，type为串口类型
 */
public class DeviceConnection {

    private String device;
    private int baudrate;
    private int type;

    /**
     * The two-argument form fixes type at 0.
     */
    public DeviceConnection(String device, int baudrate) {
        this(device, baudrate, 0);
    }

    public DeviceConnection(String device, int baudrate, int type) {
        this.device = device;
        this.baudrate = baudrate;
        this.type = type;
    }

    public String getDevice() {
        return device;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public int getType() {
        return type;
    }
}
