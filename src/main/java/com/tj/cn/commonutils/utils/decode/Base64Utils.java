/*
 * Decodes a Base64 string with Android's DEFAULT flags; malformed input throws
 * IllegalArgumentException.
 */
package com.tj.cn.commonutils.utils.decode;

import android.util.Base64;

/**
 * Base64 解码（标准字母表）
 */
public class Base64Utils {
    public static byte[] decode(String str) {
        return Base64.decode(str, Base64.DEFAULT);
    }
}
