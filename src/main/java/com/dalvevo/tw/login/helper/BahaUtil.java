/*
 * Builds a login URL from two string resources and opens it in a full-screen, transparent dialog
 * that holds a WebView. Each redirect is checked for a JSON result carried in the query string. A
 * "code" of "1000" sends the decoded data's bahaencodeid to Callback.onSuccess. Any other code, a
 * back-key cancel or a page load error goes to Callback.onFail. Closing the dialog always removes
 * the WebView session cookies.
 */
package com.dalvevo.tw.login.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalvevo.util.ResourceUtil;

import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class BahaUtil {
    private static final String TAG = "BahaUtil";

    /**
     * onSuccess gets the bahaencodeid value, which is an empty string when the data object is
     * absent or has no such key; onFail gets a readable message.
     */
    public interface Callback {
        void onSuccess(String appType);
        void onFail(String message);
    }

    /**
     * True only when both the consumer key and the login URL resources are non-empty, because
     * getBahaLoginUrl returns "" as soon as either one is missing.
     */
    public static boolean isBahaVisibility(Context context) {
        return !TextUtils.isEmpty(getBahaLoginUrl(context));
    }

    private static String getBahaConsumerKey(Context context) {
        return ResourceUtil.getStringByName(context, "efunBahaConsumerKey");
    }

    /**
     * Appends the key straight after the base URL with no separator, so the base resource must
     * already end in whatever the key follows, for example a query parameter with its "=".
     */
    private static String getBahaLoginUrl(Context context) {
        if (TextUtils.isEmpty(getBahaConsumerKey(context))) {
            LogUtils.i(TAG, "efunBahaConsumerKey is null");
            return "";
        }
        String loginUrl = ResourceUtil.getStringByName(context, "efunBahaLoginUrl");
        if (TextUtils.isEmpty(loginUrl)) {
            LogUtils.e(TAG, "efunBahaLoginUrl is null");
            return "";
        }
        return loginUrl + getBahaConsumerKey(context);
    }

    /**
     * Returns silently, without calling the callback, when the login URL cannot be built; the
     * callback may be null, and every branch below checks it.
     */
    public static void login(final Context context, final Callback callback) {
        String url = getBahaLoginUrl(context);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Dialog.cancel also goes through dismiss, so session cookies are cleared on every way
        // out: success, failure, error or cancel.
        final Dialog dialog = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen) {
            @Override
            public void dismiss() {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookie();
                String cookie = cookieManager.getCookie("http://api.gamer.com.tw/");
                LogUtils.d(TAG, "http cookieData:" + cookie);
                super.dismiss();
            }
        };
        // onCancel fires only on cancel and not on a plain dismiss, so the result and error paths,
        // which call dismiss, do not report a second failure here.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (callback != null) {
                    callback.onFail("巴哈登入取消");
                }
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WebView webView = new WebView(context);
        webView.setBackgroundColor(Color.TRANSPARENT);
        // clearCache(true) also drops the disk cache, so each login fetches the page fresh instead
        // of reusing an old one.
        webView.clearCache(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.d(TAG, "shouldOverrideUrlLoading :" + url);
                // The whole URL is decoded, which turns the escaped quotes of the JSON payload
                // into literal quotes for the contains checks below.
                String decUrl = URLDecoder.decode(url);
                LogUtils.d(TAG, "decUrl :" + decUrl);
                // The login result comes back as JSON in the query part of the redirect URL
                if (decUrl.contains("\"code\"") && decUrl.contains("\"message\"")) {
                    String code = "";
                    String message = "";
                    String bahaUid = "";
                    // Only the text between the first and second '?' is parsed, so the payload
                    // must not contain a '?'; for
                    // "...cb?{"code":"1000","message":"ok","data":{"bahaencodeid":"X"}}" loginData
                    // is the whole JSON object.
                    if (decUrl.split("[?]").length > 1) {
                        String loginData = decUrl.split("[?]")[1];
                        LogUtils.logJson(TAG, loginData);
                        try {
                            JSONObject jsonObject = new JSONObject(loginData);
                            code = jsonObject.optString("code");
                            message = jsonObject.optString("message");
                            LogUtils.d(TAG, "code :" + code);
                            // optString on a nested object returns its JSON text, which is then
                            // parsed a second time; a parse failure leaves code empty, so the flow
                            // ends in onFail.
                            String data = jsonObject.optString("data");
                            LogUtils.logJson(TAG, data);
                            if (!TextUtils.isEmpty(data)) {
                                JSONObject jsonData = new JSONObject(data);
                                bahaUid = jsonData.optString("bahaencodeid", "");
                                LogUtils.d(TAG, "baha_uid :" + bahaUid);
                            }
                        } catch (JSONException e) {
                            LogUtils.e(TAG, "loginways result is not a jsonObject");
                            e.printStackTrace();
                        }
                    }
                    if (callback != null) {
                        // Only the exact string "1000" counts as success; an empty code from a
                        // missing query or bad JSON takes the onFail branch with whatever message
                        // was read.
                        if ("1000".equals(code)) {
                            callback.onSuccess(bahaUid);
                        } else {
                            callback.onFail(message);
                        }
                    } else {
                        LogUtils.e(TAG, "mCallback is null!");
                        LogUtils.e(TAG, message);
                    }
                    // Returning true keeps the WebView from loading the result URL after the
                    // dialog has closed.
                    dialog.dismiss();
                    return true;
                }
                LogUtils.d(TAG, "still in baha login process");
                // Every URL that is not a result URL is loaded by hand in this same WebView, so
                // the login flow never leaves it for an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                LogUtils.e(TAG, "onReceivedError  errorCode:" + errorCode);
                LogUtils.e(TAG, "onReceivedError  description:" + description);
                if (callback != null) {
                    callback.onFail("巴哈登入異常 " + errorCode);
                }
                dialog.dismiss();
            }
        });
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        // Loading starts before the dialog is shown; the WebView becomes the content view right
        // after.
        webView.loadUrl(url);

        dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }
}
