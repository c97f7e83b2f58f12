/*
 * Static helpers that strip whitespace, test text for blankness, and form-encode URL parameter
 * values.
 */
package com.iflytek.utils;

import com.google.common.net.UrlEscapers;

/**
 * 字符串工具类
 */
public class StringUtil {

    /**
     * 去除空格、制表符和换行符
     */
    public static String replaceBlank(String str) {
        // \s removes whitespace anywhere in the text, not only at the ends; null passes through
        // unchanged.
        return str == null ? null : str.replaceAll("\\s", "");
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().isEmpty();
    }

    /**
     * 按UTF-8编码为URL参数值，null 与直接拼接时一样写作 "null"
     */
    public static String encode(Object value) {
        // Spaces become + and non-ASCII characters become UTF-8 %XX escapes.
        return UrlEscapers.urlFormParameterEscaper().escape(String.valueOf(value));
    }
}
