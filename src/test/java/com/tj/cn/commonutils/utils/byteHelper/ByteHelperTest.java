package com.tj.cn.commonutils.utils.byteHelper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteOrder;

import org.junit.Test;

public class ByteHelperTest {

    private static byte[] b(int... v) {
        byte[] out = new byte[v.length];
        for (int i = 0; i < v.length; i++) out[i] = (byte) v[i];
        return out;
    }

    // The request frames written in the sensor classes end with their CRC, low byte first.
    @Test
    public void crcMatchesSensorRequestFrames() {
        byte[] body = b(0x01, 0x03, 0x00, 0x56, 0x00, 0x01); // HallParser, ElectricParser
        assertArrayEquals(b(0x64, 0x1A), Crc.getCRC(body, false));
        assertArrayEquals(b(0x1A, 0x64), Crc.getCRC(body, true));
    }

    @Test
    public void parserConversionsAreBigEndian() {
        // Viscosity: value 12345 in bytes 3..6, exponent -2 in bytes 7..8 (signed).
        assertEquals(12345, ByteUtils.byte4ToInt(b(0x01, 0x03, 0x06, 0x00, 0x00, 0x30, 0x39), 3));
        assertEquals((short) -2, ByteUtils.byte2ToShort(b(0xFF, 0xFE)));
        // Concentration: IEEE-754 1.5f is 3F C0 00 00.
        assertEquals(1.5f, ByteUtils.byte4ToFloat(b(0x3F, 0xC0, 0x00, 0x00), 0), 0f);
        // PMTS485 inclination reads little-endian floats.
        assertEquals(1.5f, ByteConvert.toSingle(b(0x00, 0x00, 0xC0, 0x3F), 0L, ByteOrder.LITTLE_ENDIAN), 0f);
        // RFID tag ids: upper-case hex without separators.
        assertEquals("00AB0F10", ByteUtils.bytesToHex(b(0x00, 0xAB, 0x0F, 0x10)));
    }
}
