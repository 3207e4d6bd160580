/*
 * Big-endian decoding of 2- and 4-byte integers and floats from byte arrays, plus hex encoding.
 */
package com.tj.cn.commonutils.utils.byteHelper;

/**
 * 字节转换，多字节数值均为高字节在前（Modbus 寄存器顺序）
 */
public class ByteUtils {

    public static short byte2ToShort(byte[] b) {
        // Masking each byte with 0xFF stops sign extension; e.g. {0x12, 0x34} gives 0x1234, and
        // {0xFF, 0xFE} gives -2 after the cast.
        return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
    }

    public static int byte4ToInt(byte[] b, int off) {
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16)
                | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    public static float byte4ToFloat(byte[] b, int off) {
        // Reuses the big-endian int and reinterprets its bits, so bytes 3F 80 00 00 give 1.0f.
        return Float.intBitsToFloat(byte4ToInt(b, off));
    }

    /**
     * 大写十六进制，无分隔符
     */
    public static String bytesToHex(byte[] bytes) {
        // Capacity is two characters per byte; an empty array gives an empty string.
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
