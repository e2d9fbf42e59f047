/*
 * Pins down two StringUtil helpers: MD5 as lowercase hex over UTF-8 bytes, and joining a map into
 * key=value pairs with encoded values.
 */
package com.dalvevo.util;

import static org.junit.Assert.assertEquals;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void md5IsLowercaseHexOfUtf8() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtil.getMD5("abc"));
        // Multibyte text checks that the hash works on UTF-8 bytes and not on single chars.
        assertEquals("a7bac2239fcdcb3a067903d8077c4a07", StringUtil.getMD5("中文"));
    }

    @Test
    public void map2StringJoinsPairsAndEncodesValues() {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("redirectUrl", "/recharge/sdkGift");
        map.put("name", "a b&c=中");
        // Form-style encoding: '/' becomes %2F, a space becomes '+', '&' and '=' are escaped, and
        // 中 becomes its three UTF-8 bytes. LinkedHashMap keeps the pairs in insertion order.
        assertEquals("redirectUrl=%2Frecharge%2FsdkGift&name=a+b%26c%3D%E4%B8%AD", StringUtil.map2String(map));
    }
}
