/*
 * ldPay posts the purchase's user, role, product and sign to the pay call and routes the parsed
 * answer. A code other than "1000" fails; route "topup" stores the answer's TopUpBean and calls
 * onTopUp; route "union" opens the union purchase page; otherwise the paid flag decides between
 * finish and fail. Every callback runs on the main looper, because RequestHelper delivers the
 * answer there. The union page's outcome comes back through the PurchaseNextCallback carried in
 * the sticky event.
 */
package com.dalvevo.common.pay;

import android.app.Activity;
import android.content.Intent;

import com.dalvevo.common.login.bean.TopUpBean;
import com.dalvevo.common.net.RequestHelper;
import com.dalvevo.common.pay.bean.PayEntity;
import com.dalvevo.common.pay.contract.PurchaseNextCallback;
import com.dalvevo.tw.pay.union.PurchaseUnionActivity;
import com.dalvevo.tw.pay.union.bean.ChannelItemBean;
import com.dalvevo.tw.pay.union.bean.PurchaseUnionBean;
import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.EventBusUtil;
import com.dalvevo.util.LogUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Asks the platform how a product is paid and follows its route: the store purchase, the top-up
 * page, or the union purchase list.
 */
public class LDPay {
    private static final String TAG = "LDPay";

    public interface LdPayCallBack {
        void onFinish();

        void onTopUp();

        void onFail(String msg);
    }

    // The platform's pay answer.
    private static class PayAnswer {
        String code;
        String message;
        String route;
        boolean paid;
        TopUpBean topUp;
        List<ChannelItemBean> channels;
    }

    public static void ldPay(final Activity activity, PayEntity payEntity, final LdPayCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", payEntity.getUserId());
        params.put("sign", payEntity.getSign());
        params.put("timestamp", payEntity.getTimestamp());
        params.put("gameCode", ConfigUtil.getGameCode(activity));
        params.put("productId", payEntity.getProductId());
        params.put("serverCode", payEntity.getServerCode());
        params.put("roleId", payEntity.getRoleId());
        params.put("roleName", payEntity.getRoleName());
        params.put("roleLevel", payEntity.getLevel());
        // extra is passed through as given and is empty unless the game set it.
        params.put("extra", payEntity.getExtra());

        RequestHelper.post(activity, "pay", params, new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                PayAnswer answer = new Gson().fromJson(json, PayAnswer.class);
                LogUtil.i(TAG, "pay: " + answer.code + " " + answer.route);
                // The checks run in this order, so the route is read only on code "1000". For
                // example, code "1000" with route "store" and paid false ends in onFail with the
                // answer's message.
                if (!"1000".equals(answer.code)) {
                    callBack.onFail(answer.message);
                } else if ("topup".equals(answer.route)) {
                    // TopUpBean.createBean returns this bean from now on; a null topUp makes
                    // createBean return a fresh empty bean.
                    TopUpBean.setCurrent(answer.topUp);
                    callBack.onTopUp();
                } else if ("union".equals(answer.route)) {
                    startUnion(activity, answer.channels, callBack);
                } else if (answer.paid) {
                    callBack.onFinish();
                } else {
                    // The store purchase did not go through; the message says why.
                    callBack.onFail(answer.message);
                }
            }

            @Override
            public void onFail(String error) {
                callBack.onFail(error);
            }
        });
    }

    /**
     * The PurchaseNextCallback maps the page's outcome onto the caller's callback: success goes to
     * onFinish, and failure goes to onFail("Cancel").
     */
    private static void startUnion(Activity activity, List<ChannelItemBean> channels, final LdPayCallBack callBack) {
        // Sticky, so PurchaseUnionActivity receives it when it registers.
        EventBusUtil.postSticky(new PurchaseUnionBean(channels, new PurchaseNextCallback() {
            @Override
            public void onSuccess() {
                callBack.onFinish();
            }

            @Override
            public void onFail() {
                // "Cancel" reports the failure without a dialog.
                callBack.onFail("Cancel");
            }
        }));
        activity.startActivity(new Intent(activity, PurchaseUnionActivity.class));
    }
}
