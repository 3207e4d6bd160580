/*
 * CAN frame fixed at construction; display writes the id in lowercase hex without padding, e.g. id
 * 0x7A gives 7a# followed by the hex of the data.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

/**
 * CAN帧：标识符(11位)与数据(最多8字节)
 */
public class CanWrapper extends Wrapper {

    private int canId;
    private byte[] data;

    public CanWrapper(int method, int canId, byte[] data) {
        super(method);
        this.canId = canId;
        this.data = data;
    }

    public int getCanId() {
        return canId;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String display() {
        return Integer.toHexString(canId) + "#" + ByteUtils.bytesToHex(data);
    }
}
