package com.dalvevo.tw.login.helper;

import android.content.Context;

import com.dalvevo.common.manage.AppInfo;
import com.dalvevo.common.manage.bean.Login;

/** Whether this install has entered its activation code. */
public class ActivationHelper {
    private static final String SP_KEY_ACTIVATION = "db_key_activation";

    public static void alreadyActivation(Context context) {
        SpUtil.save(context, SP_KEY_ACTIVATION, "true");
    }

    /** True when the login config requires activation and this install has not done it. */
    public static boolean needActivation(Context context) {
        Login config = AppInfo.getConfig(context, "login", Login.class);
        return config != null && config.isActivation() && !"true".equals(SpUtil.get(context, SP_KEY_ACTIVATION));
    }
}
