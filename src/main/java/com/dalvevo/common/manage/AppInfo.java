/*
 * load posts the game code to the config call. On success it writes each member of the answer's
 * "data" object into a private preferences file, as JSON text under that member's key. getConfig
 * later reads one key and parses it with Gson into the class asked for. Keys from an earlier load
 * stay unless the new data overwrites them.
 */
package com.dalvevo.common.manage;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalvevo.common.net.RequestHelper;
import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * The platform's configuration: load fetches it and keeps each part of its "data" by key, getConfig reads a part back.
 */
public class AppInfo {

    private static final String TAG = "AppInfo";
    private static final String SP_FILE = "esdk_app_info";

    public static void load(final Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("gameCode", ConfigUtil.getGameCode(context));
        RequestHelper.post(context, "config", params, new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                try {
                    // A top level or a data member that is not an object, or text that is not
                    // JSON, throws a RuntimeException that is caught below; only a missing data
                    // member gives null.
                    JsonObject data = JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data");
                    if (data == null) {
                        LogUtil.e(TAG, "config has no data");
                        return;
                    }
                    SharedPreferences.Editor editor = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).edit();
                    for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
                        // toString gives the member's JSON text, for example {"activation":true}
                        // under key "login", which getConfig parses back.
                        editor.putString(entry.getKey(), entry.getValue().toString());
                    }
                    editor.apply();
                } catch (RuntimeException e) {
                    LogUtil.e(TAG, "config is not valid json: " + e.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                LogUtil.e(TAG, "config load failed: " + error);
            }
        });
    }

    /** The kept part of that key parsed into the class; null when none was kept. */
    public static <T> T getConfig(Context context, String key, Class<T> clazz) {
        String json = context.getSharedPreferences(SP_FILE, Context.MODE_PRIVATE).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, clazz);
    }
}
