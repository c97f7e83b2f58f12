/* Replaces the missing tracing SDK core: a small working stand-in written from the plug-ins' calls. */
package com.iflytek.fsp.flylog.sdk.java.core.brave.utils;

import com.alibaba.fastjson.JSON;

public class StringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /**
     * JSON text of the value; a value fastjson cannot serialise gives its toString.
     */
    public static String toJson(Object value) {
        try {
            return JSON.toJSONString(value);
        } catch (Exception e) {
            return String.valueOf(value);
        }
    }

    public static String convertNewLine2Space(String value) {
        return value == null ? null : value.replaceAll("[\\r\\n]+", " ");
    }

    public static String convertMutilSpace2Space(String value) {
        return value == null ? null : value.replaceAll(" {2,}", " ");
    }
}
