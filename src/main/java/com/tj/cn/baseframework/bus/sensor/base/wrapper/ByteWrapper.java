/*
 * Raw byte payload with two text forms: display gives hex for logs, and toString decodes the bytes
 * with the platform default charset; both return an empty string when no bytes are set.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

/**
 * 字节数据(串口、TCP)
 */
public class ByteWrapper extends Wrapper {

    private byte[] bytes;

    public byte[] getBytes() {
        return bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * 十六进制显示
     */
    @Override
    public String display() {
        return bytes == null ? "" : ByteUtils.bytesToHex(bytes);
    }

    /**
     * 原文(按文本记录流)
     */
    @Override
    public String toString() {
        return bytes == null ? "" : new String(bytes);
    }
}
