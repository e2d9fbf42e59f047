/*
 * Looks up a string resource by its name through the shared ResourceUtil.
 */
package com.dalvevo.tw.login.helper;

import android.content.Context;

import com.dalvevo.util.ResourceUtil;

public class ResUtil {

    public static String getString(Context context, String name) {
        return ResourceUtil.getStringByName(context, name);
    }
}
