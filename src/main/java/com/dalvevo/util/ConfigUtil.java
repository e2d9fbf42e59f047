/*
 * Reads each setting from a string resource by name through ResourceUtil, so a resource the build
 * lacks yields an empty string; setPlatform is the only writer and stores its value in the
 * esdk_config preferences.
 */
package com.dalvevo.util;

import android.content.Context;

/**
 * The game's configuration from the e_config_* string resources; the platform set at start is kept in preferences.
 */
public class ConfigUtil {

    private static final String SP_FILE = "esdk_config";
    private static final String KEY_PLATFORM = "platform";

    public static String getGameCode(Context context) {
        return ResourceUtil.getStringByName(context, "e_config_game_code");
    }

    public static String getSdkLanguage(Context context) {
        return ResourceUtil.getStringByName(context, "e_config_sdk_language");
    }

    public static String getAppPlatform(Context context) {
        return ResourceUtil.getStringByName(context, "e_config_app_platform");
    }

    public static String getAdvertiser(Context context) {
        return ResourceUtil.getStringByName(context, "e_config_advertiser");
    }

    public static void setPlatform(Context context, String platform) {
        // apply saves in the background, so the call returns before the write reaches disk.
        context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit().putString(KEY_PLATFORM, platform).apply();
    }
}
