package com.dalvevo.common.manage;

import android.content.Context;

import com.dalvevo.util.ResourceUtil;

/**
 * The platform's domains are string resources named by their key (efunPlatformPreferredUrl, efunPlatformWebPreferredUrl).
 */
public class DomainHelper {

    public static String getDomain(Context context, String key) {
        return ResourceUtil.getStringByName(context, key);
    }
}
