/*
 * Reads the app's own package name and its version code; the version code comes back as a string
 * and falls back to empty when the package lookup throws.
 */
package com.dalvevo.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {

    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
