/*
 * Looks a resource up by name and type in the app's own package; getIdentifier returns 0 for a
 * missing name, which each method turns into its default.
 */
package com.dalvevo.util;

import android.content.Context;

/**
 * Reads resources by name; an absent resource gives "" or false.
 */
public class ResourceUtil {

    public static String getStringByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }

    public static boolean getBoolByName(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "bool", context.getPackageName());
        return id != 0 && context.getResources().getBoolean(id);
    }
}
