/*
 * Reads and writes a long in the named private preferences file; a missing key gives defValue, and
 * writes are saved in the background.
 */
package com.dalvevo.util;

import android.content.Context;

public class SPUtil {

    public static void putLong(Context context, String file, String key, long value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String file, String key, long defValue) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, defValue);
    }
}
