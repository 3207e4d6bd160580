/*
 * Null-safe emptiness check for String, StringBuilder and any other CharSequence.
 */
package com.tj.cn.commonutils.utils;

/**
 * 字符串工具
 */
public class CharUtils {
    /**
     * null 或长度为 0 时为空；只含空格的不算空
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
