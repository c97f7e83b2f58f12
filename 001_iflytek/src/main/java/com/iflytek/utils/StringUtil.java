package com.iflytek.utils;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 去除空格、制表符和换行符
     */
    public static String replaceBlank(String str) {
        return str == null ? null : str.replaceAll("\\s", "");
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }
}
