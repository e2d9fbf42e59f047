package com.dalvevo.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

public class DeviceUtil {

    private static final String SP_FILE = "esdk_device";
    private static final String KEY_UUID = "uuid";

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        return Build.MODEL;
    }

    /** One id per install, made on first use and kept. */
    public static String getUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE);
        String uuid = sp.getString(KEY_UUID, "");
        if (uuid.isEmpty()) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UUID, uuid).apply();
        }
        return uuid;
    }

    /** The advertising id; the ad service is not part of this build, so there is none. */
    public static String getADID() {
        return "";
    }
}
