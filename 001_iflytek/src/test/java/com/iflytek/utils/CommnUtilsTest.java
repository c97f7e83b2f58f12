/*
 * Checks that getResourcePath replaces each ||path|| marker with the path plus the given token and
 * a code, which is the SHA-256 hex of that token-bearing path followed by a fixed suffix, and that
 * it leaves text without markers unchanged.
 */
package com.iflytek.utils;

import static org.junit.Assert.assertEquals;

import com.google.common.hash.Hashing;

import org.junit.Test;

public class CommnUtilsTest {

    @Test
    public void signsEveryMarkedPathAndLeavesOtherTextAlone() {
        String code = Hashing.sha256().hashBytes("/res/a.pdf?access_token=T1SALT_PLACEHOLDER".getBytes()).toString();
        assertEquals("open /res/a.pdf?access_token=T1&code=" + code + " now",
                CommnUtils.getResourcePath("open ||/res/a.pdf|| now", "T1"));
        assertEquals("no markers here", CommnUtils.getResourcePath("no markers here", "T1"));
    }
}
