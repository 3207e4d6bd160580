/*
 * Turns a string into its MD5 digest as lowercase hexadecimal, two characters per digest byte, so
 * a successful result is 32 characters. Any exception gives null.
 */
package com.tj.cn.commonutils.utils;

import java.security.MessageDigest;

/**
 * 功能 MD5加密
 */

public class Md5Util {
    public static String md5Encrypt(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII text hashes differently
            // if that charset differs.
            byte[] input = text.getBytes();
            byte[] hash = digest.digest(input);
            StringBuilder builder = new StringBuilder();
            int length = hash.length;
            for (int index = 0; index < length; index++) {
                // The mask stops sign extension: byte -1 becomes 255, giving "ff" rather than
                // "ffffffff". Byte 10 gives "a", which is padded to "0a".
                int value = 0xFF & hash[index];
                String hex = Integer.toHexString(value);
                if (hex.length() == 1) {
                    // 补齐为两位十六进制
                    hex = "0" + hex;
                    builder.append(hex);
                } else {
                    builder.append(hex);
                }

            }
            return builder.toString();
        } catch (Exception e) {
        }
        // Reached only after an exception, for example the NullPointerException from null text at
        // getBytes.
        return null;
    }
}
