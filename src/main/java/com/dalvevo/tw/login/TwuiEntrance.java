package com.dalvevo.tw.login;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * Entry of the login UI: opens the login activity and answers the caller once, with the platform's
 * login answer or with a cancel.
 */
public class TwuiEntrance {

    public interface Callback {
        /** The platform's login answer: userId, sessionToken, thirdId, loginType, timestamp, sign. */
        void onSuccess(JSONObject login);

        void onCancel();
    }

    private static Callback sCallback;

    public static void login(Activity activity, Callback callback) {
        sCallback = callback;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    public static void loginCancel(Activity activity) {
        Callback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onCancel();
        }
    }

    static void loginSuccess(JSONObject login) {
        Callback callback = sCallback;
        sCallback = null;
        if (callback != null) {
            callback.onSuccess(login);
        }
    }
}
