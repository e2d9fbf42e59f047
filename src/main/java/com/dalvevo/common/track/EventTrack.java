package com.dalvevo.common.track;

import android.content.Context;

import com.dalvevo.common.net.RequestHelper;
import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.LogUtil;
import com.google.gson.Gson;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.service.login.entity.LoginResultEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports events to the platform's track call: the event name, its data as a JSON object and the signed-in user.
 */
public class EventTrack {

    private static final String TAG = "EventTrack";

    public static void track(Context context, String event, Map<String, ?> data) {
        LoginResultEntity login = EfunSDK.getInstance().getLogin();
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("data", data == null ? "{}" : new Gson().toJson(data));
        params.put("uid", login == null ? "" : login.getUserId());
        RequestHelper.post(context, "track", params, new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.d(TAG, "tracked " + event);
            }

            @Override
            public void onFail(String error) {
                LogUtil.e(TAG, "track " + event + " failed: " + error);
            }
        });
    }

    /** The id events are tracked under: one per install. */
    public static String getTrackId(Context context) {
        return DeviceUtil.getUUID(context);
    }
}
