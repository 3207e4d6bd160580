/*
 * Reads a 4-byte float at a byte offset from an array in the given byte order.
 */
package com.tj.cn.commonutils.utils.byteHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 按指定字节序取 IEEE-754 单精度数
 */
public class ByteConvert {

    public static float toSingle(byte[] buf, long offset, ByteOrder order) {
        // The long offset is cast to int, and getFloat throws if fewer than four bytes remain
        // after it.
        return ByteBuffer.wrap(buf).order(order).getFloat((int) offset);
    }
}
