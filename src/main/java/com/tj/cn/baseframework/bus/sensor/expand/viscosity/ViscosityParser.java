/*
 * Frames and decodes replies from the viscosity sensor. The constructor registers a fixed request
 * byte sequence with the base strategy under the key Request. searchFrame cuts an 11-byte frame
 * that starts at the first 0x01, 0x03 pair. parserFrame checks that frame's trailing CRC, turns a
 * 32-bit integer and a power-of-ten exponent into a float viscosity, and hands the result to the
 * ViscosityCallback. UnitEnum maps numeric unit codes to display labels.
 */
package com.tj.cn.baseframework.bus.sensor.expand.viscosity;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ParserCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;
import com.tj.cn.commonutils.utils.byteHelper.Crc;

import java.util.HashMap;

public class ViscosityParser extends MultiSensorStrategy {
    private static final String TAG = "ConcentrationParser";

    private static final byte[] CONNECT = {0x01, 0x03, 0x00, 0x00, 0x00, 0x03, 0x05, (byte) 0xCB};

    private static final String REQUEST = "Request";

    /**
     * Unit codes 0 to 13 with their labels; the static map built from values() backs both fromInt
     * and toArray.
     */
    enum UnitEnum {
        U1(0, "cP"),
        U2(1, "P"),
        U3(2, "mPa.S"),
        U4(3, "Pa.S"),
        U5(4, "mm2/S"),
        U6(5, "m2/S"),
        U7(6, "st"),
        U8(7, "cst"),
        U9(8, "s"),
        U10(9, "%"),
        U11(10, "kg/m³"),
        U12(11, "g/cm³"),
        U13(12, "s/m"),
        U14(13, "s/cm");

        private static HashMap<Integer, UnitEnum> maps = new HashMap<>();

        static {
            UnitEnum[] values = UnitEnum.values();
            for (UnitEnum value : values) {
                maps.put(value.type, value);
            }
        }

        private int type;
        private String msg;

        public String getMsg() {
            return msg;
        }

        UnitEnum(int type, String msg) {
            this.type = type;
            this.msg = msg;
        }

        /**
         * Unknown codes fall back to U1 instead of returning null, so fromInt(99) yields the cP
         * entry.
         */
        public static UnitEnum fromInt(int value) {
            UnitEnum unitEnum = maps.get(value);
            if (unitEnum == null) {
                return U1;
            } else {
                return unitEnum;
            }
        }

        /**
         * Looks up each index from 0 to length-1 in the map, so the type codes must stay
         * contiguous from 0. A gap would make maps.get return null and throw here. The array is
         * ordered by code, not by declaration order.
         */
        public static String[] toArray() {
            int length = UnitEnum.values().length;
            String[] names = new String[length];
            for (int i = 0; i < length; i++) {
                names[i] = maps.get(i).msg;
            }
            return names;
        }
    }

    public ViscosityParser(String name, ParserCallback callback) {
        super(name, callback);

        ByteWrapper request = new ByteWrapper();
        request.setBytes(CONNECT);
        registerRequest(REQUEST, request);
    }


    @Override
    public boolean parserFrame(Wrapper data) {
        try {
            if (data instanceof ByteWrapper) {
                // A callback that is not a ViscosityCallback throws ClassCastException here, and
                // the catch below turns that into a false return.
                ViscosityCallback callback = (ViscosityCallback) getCallback();
                // For the 11-byte frames that searchFrame produces, bytes 3-6 hold the raw value,
                // bytes 7-8 hold the exponent, and bytes 9-10 hold the CRC computed over bytes
                // 0-8.
                byte[] bytes = ((ByteWrapper) data).getBytes();

                // check crc
                byte[] crcFrom = new byte[bytes.length - 2];
                System.arraycopy(bytes, 0, crcFrom, 0, crcFrom.length);
                byte[] crcTo = new byte[2];
                System.arraycopy(bytes, bytes.length - 2, crcTo, 0, crcTo.length);
                // Both sides go through byte2ToShort, so the received CRC and the computed CRC are
                // compared as the same 16-bit value. A mismatch rejects the frame without calling
                // back.
                if (ByteUtils.byte2ToShort(crcTo) != ByteUtils.byte2ToShort(Crc.getCRC(crcFrom, false))) {
                    return false;
                }

                // 粘度
                byte[] viscosityBytes = new byte[4];
                System.arraycopy(bytes, 3, viscosityBytes, 0, viscosityBytes.length);
                int viscosityVal = ByteUtils.byte4ToInt(viscosityBytes, 0);
                // 10的指数
                byte[] exponentBytes = new byte[2];
                System.arraycopy(bytes, 7, exponentBytes, 0, exponentBytes.length);
                short exponent = ByteUtils.byte2ToShort(exponentBytes);
                // The raw value is divided by ten to the power of the exponent: raw 12345 with
                // exponent 2 gives 123.45. A negative exponent divides by a fraction, which
                // multiplies the value.
                float viscosity = (float) (viscosityVal * 1.0f / Math.pow(10, exponent));

                if (callback != null) {
                    // No field of the frame is read for temperature, work frequency or unit, so
                    // these go out as 0, 0 and the label of code 0.
                    callback.viscosityNotify(0, viscosity, UnitEnum.fromInt(0).getMsg(), 0);
                }
                return true;
            }
        } catch (Exception e) {
            // Any runtime error while decoding, such as an index past the end of a short frame, is
            // logged, and the method then returns false.
            Log.e(TAG, "传感器数据解析失败:" + e.getMessage());
        }
        return false;
    }

    @Override
    public byte[] searchFrame(byte[] bytes, int start) {
        byte[] data = null;
        try {
            int headerPos = header(bytes, start);
            // Eleven bytes are needed, from headerPos through headerPos+10. With a header at index
            // 5 in a 20-byte buffer, 15 <= 19 holds and bytes 5 to 15 are copied. If fewer bytes
            // follow the header, null is returned.
            if (headerPos >= 0 && headerPos + 10 <= bytes.length - 1) {
                // The expression reduces to the constant 11.
                int length = headerPos + 10 - headerPos + 1;
                data = new byte[length];
                System.arraycopy(bytes, headerPos, data, 0, length);
            }
        } catch (Exception e) {
            Log.e(TAG, "searchFrame:" + e.getMessage());
        }
        return data;
    }

    /**
     * Returns the index of the first 0x01 that is immediately followed by 0x03 at or after start,
     * or -1 if there is none.
     */
    private int header(byte[] bytes, int start) {
        for (int i = start; i < bytes.length - 2; i++) {
            if (bytes[i] == 0x01 && bytes[i + 1] == 0x03) {
                return i;
            }
        }
        return -1;
    }

}
