/*
 * Starts a payment through LDPay.ldPay after checking its inputs, and routes LDPay's three
 * outcomes. A finish is passed straight to the caller's PayCallBack, a top-up request opens
 * TopUpHelper's dialog, and a failure goes through failDialog. failDialog either reports the
 * message at once or shows a confirmation dialog on the UI thread, then reports the failure when a
 * button is pressed.
 */
package com.dalvevo.tw.pay.helper;

import android.app.Activity;

import com.dalvevo.common.pay.LDPay;
import com.dalvevo.common.pay.bean.PayEntity;
import com.dalvevo.common.pay.contract.PayCallBack;
import com.dalvevo.tw.login.helper.TopUpHelper;
import com.dalvevo.util.DialogUtil;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.dialog.EsdkAlertDialog;
import com.dalvevo.util.dialog.EsdkDialog;

public class LDPayHelper {

    private static final String TAG = LDPayHelper.class.getSimpleName();

    public static void ldPay(final Activity activity, final PayEntity payEntity, final PayCallBack callBack) {
        LogUtil.i(TAG, "ldPay: called!");

        // Without a callback no outcome can be reported, so the call ends here and LDPay is never
        // started.
        if (callBack == null) {
            return;
        }

        if (activity == null || payEntity == null) {
            callBack.onFail("params is empty");
            return;
        }

        LDPay.ldPay(activity, payEntity, new LDPay.LdPayCallBack() {
            @Override
            public void onFinish() {
                callBack.onFinish();
            }

            @Override
            public void onTopUp() {

                // This branch ends at the top-up dialog; its completion callback is empty, so the
                // caller's PayCallBack hears nothing from this path.
                TopUpHelper.showTopUpDialog(activity, payEntity, new TopUpHelper.CallBack() {
                    @Override
                    public void onFinished() {
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                failDialog(activity, msg, callBack);
            }
        });
    }



    /**
     * 错误的返回
     *
     * @param msg 错误信息
     */
    private static void failDialog(Activity activity, final String msg,final PayCallBack payCallBack) {

        LogUtil.i("payFail: " + msg);

        // No dialog can be shown on a finishing or destroyed activity, so the method returns here
        // without calling payCallBack.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            LogUtil.w("failDialog: activity is finish");
            return;
        }

        // Only the exact string "Cancel" skips the dialog; it is reported to the callback at once.
        if ("Cancel".equals(msg)) {
            if (payCallBack != null) {
                payCallBack.onFail(msg);
            }

            return;
        }

        // Posting through runOnUiThread lets failDialog be called from any thread while the dialog
        // is still built and shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EsdkAlertDialog alertDialog = DialogUtil.getAlertDialog(activity, msg, "確認", new EsdkDialog.AlertDialogListener() {
                    @Override
                    public void onPositive() {
                        // Both buttons report the same failure, so the callback gets onFail once,
                        // whichever button closes the dialog.
                        if (payCallBack != null) {
                            payCallBack.onFail(msg);
                        }
                    }

                    @Override
                    public void onNegative() {
                        if (payCallBack != null) {
                            payCallBack.onFail(msg);
                        }
                    }
                });

                if (alertDialog != null) {
                    alertDialog.show();
                }
            }
        });

    }
}
