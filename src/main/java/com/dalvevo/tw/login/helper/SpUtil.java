/*
 * Saves and reads string values in the private preferences file twui_sp, so every caller shares
 * one store, and a key that was never saved reads back as an empty string.
 */
package com.dalvevo.tw.login.helper;

import android.content.Context;

public class SpUtil {

    private static final String SP_FILE = "twui_sp";

    public static void save(Context context, String key, String value) {
        // apply writes to disk in the background but updates the in-memory values at once, so a
        // get right after this sees the new value.
        context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String get(Context context, String key) {
        return context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}
