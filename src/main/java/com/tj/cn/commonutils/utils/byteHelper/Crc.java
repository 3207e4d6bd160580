/*
 * Computes a two-byte Modbus-style CRC over a byte array and returns it in either byte order.
 */
package com.tj.cn.commonutils.utils.byteHelper;

/**
 * Modbus CRC-16（多项式 0xA001 反射，初值 0xFFFF，无结果异或）
 */
public class Crc {

    /**
     * @param highFirst false 返回低字节在前（报文中的顺序），true 返回高字节在前
     * @return 两个字节的 CRC
     */
    public static byte[] getCRC(byte[] data, boolean highFirst) {
        int crc = 0xFFFF;
        for (byte b : data) {
            // The mask keeps a negative byte from setting bits above the low 8 of the running CRC.
            crc ^= b & 0xFF;
            // Eight right shifts per byte, with the reflected polynomial XORed in whenever the bit
            // shifted out was 1.
            for (int i = 0; i < 8; i++) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        byte lo = (byte) (crc & 0xFF);
        byte hi = (byte) ((crc >> 8) & 0xFF);
        // An empty array leaves crc at 0xFFFF, so both orders give FF FF.
        return highFirst ? new byte[]{hi, lo} : new byte[]{lo, hi};
    }
}
