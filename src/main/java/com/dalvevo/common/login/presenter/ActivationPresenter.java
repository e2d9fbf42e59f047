/*
 * Posts the code with this device's ID and the game code, then reports to the attached view. It
 * calls activationSucceed on code "1000"; otherwise it shows a toast with the answer's message,
 * the JSON error or the request error. attachView must come before activation, which reads the
 * view's Context before sending.
 */
package com.dalvevo.common.login.presenter;

import com.dalvevo.common.login.contract.ActivationContract;
import com.dalvevo.common.net.RequestHelper;
import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** Sends an activation code for this device to the platform. */
public class ActivationPresenter {
    /**
     * Null after detachView. Both callbacks check it because the answer arrives later on the main
     * looper, when the screen may be gone.
     */
    private ActivationContract.View mView;

    public void attachView(ActivationContract.View view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public void activation(String code) {
        Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("deviceId", DeviceUtil.getUUID(mView.context()));
        params.put("gameCode", ConfigUtil.getGameCode(mView.context()));
        RequestHelper.post(mView.context(), "activation", params, new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                if (mView == null) {
                    return;
                }
                try {
                    JSONObject answer = new JSONObject(json);
                    if ("1000".equals(answer.optString("code"))) {
                        mView.activationSucceed();
                    } else {
                        // optString gives an empty string when the answer has no message, so this
                        // toast can be blank.
                        mView.toast(answer.optString("message"));
                    }
                } catch (JSONException e) {
                    mView.toast(e.getMessage());
                }
            }

            @Override
            public void onFail(String error) {
                if (mView != null) {
                    mView.toast(error);
                }
            }
        });
    }
}
