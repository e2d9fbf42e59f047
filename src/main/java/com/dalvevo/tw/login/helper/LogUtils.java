package com.dalvevo.tw.login.helper;

import com.dalvevo.util.LogUtil;

public class LogUtils extends LogUtil {

    /** Logs a JSON text as it came (the tag names where). */
    public static void logJson(String tag, String json) {
        d(tag, json);
    }
}
