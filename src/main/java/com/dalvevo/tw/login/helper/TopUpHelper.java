/*
 * Shows a top-up dialog built from string resources, a TopUpBean and, on the payment path, a
 * PayEntity, and routes its three buttons. Top-up opens the outside web page through TopUpManager.
 * Contact-CS opens the same page with the top-up flag off, or just finishes when only mail is
 * supported. Close just finishes. The payment entry uses a fresh bean and resource text, and the
 * login entry can show the bean's own message. The caller's onFinished runs once after any button
 * action.
 */
package com.dalvevo.tw.login.helper;

import android.app.Activity;
import android.content.Context;

import com.dalvevo.common.feature.topup.TopUpDialog;
import com.dalvevo.common.feature.topup.TopUpInfo;
import com.dalvevo.common.feature.topup.TopUpManager;
import com.dalvevo.common.feature.topup.TopUpUserInfo;
import com.dalvevo.common.login.bean.TopUpBean;
import com.dalvevo.common.pay.bean.PayEntity;
import com.dalvevo.util.LogUtil;

public class TopUpHelper {
    private static final String TAG = "TopUpHelper";

    /**
     * Called after a dialog button is handled, including right after an outside page has been
     * opened.
     */
    public interface CallBack {
        void onFinished();
    }

    public static void showTopUpDialog(Context context, PayEntity payEntity, CallBack callBack) {
        // Payment path: a new bean from createBean, login flag false, and content text taken from
        // resources instead of the bean.
        showTopUpDialog(context, payEntity, TopUpBean.createBean(), false, false, callBack);
    }

    public static void showTopUpDialog(Context context, TopUpBean topUpBean, boolean useMessage, CallBack callBack) {
        // Login path: with no PayEntity, the user info gets only the bean's login type and third
        // id.
        showTopUpDialog(context, null, topUpBean, true, useMessage, callBack);
    }

    private static void showTopUpDialog(Context context, PayEntity payEntity,
                                        TopUpBean topUpBean, boolean isLogin,
                                        boolean useMessage, CallBack callBack) {
        LogUtil.i(TAG, "showTopUpDialog: called!");
        // With a null context nothing is shown and the callback is not called.
        if (context == null) {
            LogUtil.w(TAG, "showTopUpDialog: context == null!");
            return;
        }

        String message = topUpBean.getMessage();
        // When the platform is unsupported, the mail-only content text is chosen and the contact
        // button only finishes instead of opening the web page.
        boolean isOnlyMail = topUpBean.isPfUnSupport();

        String content;
        if (useMessage) {
            content = message;
        } else {
            content = isOnlyMail ? ResUtil.getString(context, "e_twui4_top_up_dialog_content_mac") :
                    ResUtil.getString(context, "e_twui4_top_up_dialog_content");
        }

        TopUpInfo topUpInfo = new TopUpInfo();
        // Fixed titles, button labels and email template come from resources first; the per-call
        // fields are set after them.
        getDialogData(context, topUpInfo);
        topUpInfo.setContent(content);
        topUpInfo.setLogin(isLogin);
        topUpInfo.setOnlySendEmail(isOnlyMail);
        topUpInfo.setEntranceTp(topUpBean.isEntranceTp());
        topUpInfo.setTopUpUserInfo(getUserInfo(payEntity, topUpBean));

        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        TopUpDialog topUpDialog = new TopUpDialog((Activity) context, topUpInfo, new TopUpDialog.Callback() {
            @Override
            public void onTopUp() {
                // Both web actions go through openWebPage; this flag is the only thing that tells
                // them apart, true here and false for contact.
                topUpInfo.setGoToTopUp(true);
                openWebPage(context, topUpInfo, callBack);
            }

            @Override
            public void onContactCS() {
                if (isOnlyMail) {
                    if (callBack != null) {
                        callBack.onFinished();
                    }
                } else {
                    topUpInfo.setGoToTopUp(false);
                    openWebPage(context, topUpInfo, callBack);
                }
            }

            @Override
            public void onClosed() {
                if (callBack != null) {
                    callBack.onFinished();
                }
            }
        });
        topUpDialog.show();
    }

    /**
     * onFinished runs as soon as the page open is requested, without waiting for the outside page
     * to return.
     */
    private static void openWebPage(Context context, TopUpInfo topUpInfo, CallBack callBack) {
        TopUpManager.getInstance().openOutSideWeb(context, topUpInfo);
        if (callBack != null) {
            callBack.onFinished();
        }
    }

    private static void getDialogData(Context context, TopUpInfo topUpInfo) {
        String title = ResUtil.getString(context, "e_twui4_top_up_dialog_title");
        String csText = ResUtil.getString(context, "e_twui4_top_up_dialog_btn_cs");
        String topUpText = ResUtil.getString(context, "e_twui4_top_up_dialog_btn_top_up");

        String emailTitle = ResUtil.getString(context, "e_twui4_top_up_dialog_email_template_title");
        String emailText = ResUtil.getString(context, "e_twui4_top_up_dialog_email_template_text");

        topUpInfo.setTitle(title);
        topUpInfo.setCsText(csText);
        topUpInfo.setTopUpText(topUpText);
        topUpInfo.setEmailTitle(emailTitle);
        topUpInfo.setEmailText(emailText);
    }

    /**
     * Each source is copied only when non-null, so fields from a missing source keep the defaults
     * of a new TopUpUserInfo; PayEntity's level is stored as the role level.
     */
    private static TopUpUserInfo getUserInfo(PayEntity payEntity, TopUpBean topUpBean) {
        TopUpUserInfo topUpUserInfo = new TopUpUserInfo();

        if (payEntity != null) {
            topUpUserInfo.setUserId(payEntity.getUserId());
            topUpUserInfo.setRoleId(payEntity.getRoleId());
            topUpUserInfo.setRoleName(payEntity.getRoleName());
            topUpUserInfo.setRoleLevel(payEntity.getLevel());
            topUpUserInfo.setServerCode(payEntity.getServerCode());
            topUpUserInfo.setServerName(payEntity.getServerName());
            topUpUserInfo.setSign(payEntity.getSign());
            topUpUserInfo.setTimestamp(payEntity.getTimestamp());
        }

        if (topUpBean != null) {
            topUpUserInfo.setLoginType(topUpBean.getLoginType());
            topUpUserInfo.setThirdId(topUpBean.getThirdId());
        }

        return topUpUserInfo;
    }
}
