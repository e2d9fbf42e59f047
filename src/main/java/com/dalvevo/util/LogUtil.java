/*
 * Forwards to android.util.Log at the matching level; the one-argument forms log under the shared
 * tag esdk, the two-argument forms under the caller's tag.
 */
package com.dalvevo.util;

import android.util.Log;

public class LogUtil {

    /**
     * This is the tag of the one-argument methods; being protected, subclasses can read it.
     */
    protected static final String TAG = "esdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
