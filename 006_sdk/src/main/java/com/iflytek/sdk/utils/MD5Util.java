/*
 * Hashes text with MD5 over its UTF-8 bytes and returns lowercase hex; any exception, a null text
 * included, is rethrown as IcdssException.
 */
package com.iflytek.sdk.utils;

import com.iflytek.sdk.exception.IcdssException;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * function: MD5签名
 **/
public class MD5Util {

    /**
     * 文本的MD5值，32位小写十六进制
     */
    public static String encode(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the byte into an int from 0 to 255 and %02x pads it, so 0x0A
                // gives "0a" and the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IcdssException("MD5签名异常", e);
        }
    }
}
