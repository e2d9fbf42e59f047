/*
 * Opens a customer-service web page for a logged-in player role, which the static cs helper passes
 * in the intent. onCreate builds a JSON object from the UserRoleBean, game code, device
 * description and SDK language. It exposes that object to the page through a JavaScript bridge and
 * also appends each field as a URL-encoded query parameter to the platform's customer-service page
 * address. A back label sits at the top right of the base layout and, like the bridge's close
 * method, finishes the activity. Without a role bean the activity finishes at once.
 */
package com.dalvevo.tw.pf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvevo.common.feature.bean.UserRoleBean;
import com.dalvevo.common.manage.DomainHelper;
import com.dalvevo.common.web.BaseWebActivity;
import com.dalvevo.tw.login.helper.ResUtil;
import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.LogUtil;
import com.mover.twrxjhw.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServiceActivity extends BaseWebActivity {
    private static final String TAG = CustomerServiceActivity.class.getSimpleName();
    /**
     * Intent extra key under which cs stores the serialized UserRoleBean that onCreate reads back.
     */
    public static final String FLAG_CS = "CUSTOMER_SERVICE";
    /**
     * Name under which page scripts see the bridge object as a global.
     */
    public static final String EFUN_JS_ANDROID_SERVICE = "EFUN_JS_ANDROID_SERVICE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate: Called!");
        UserRoleBean bean = (UserRoleBean) getIntent().getSerializableExtra(FLAG_CS);
        if (bean != null) {
            // Device description in the form android_<manufacturer>_<model>_<os version>.
            String deviceInfo = "android_" + Build.MANUFACTURER + "_" + Build.MODEL + "_" + DeviceUtil.getOsVersion();
            JSONObject obj = new JSONObject();
            try {
                obj.put("fromType", "app");
                obj.put("uid", bean.getUserId());
                obj.put("timestamp", bean.getLoginTime());
                obj.put("gameCode", ConfigUtil.getGameCode(this));
                obj.put("serverCode", bean.getServerCode());
                obj.put("serverName", bean.getServerName());
                obj.put("roleid", bean.getRoleId());
                obj.put("loginType", bean.getLoginType());
                obj.put("roleName", bean.getRoleName());
                obj.put("viplvl", bean.getVipLevel());
                obj.put("deviceinfo", deviceInfo);
                obj.put("language", ConfigUtil.getSdkLanguage(this));
                obj.put("sign", bean.getLoginSign());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String serviceInfo = obj.toString();
            LogUtil.d(TAG, "serviceInfo prepared");

            // The bridge is registered before loadUrl because WebView only exposes added
            // interfaces on pages loaded afterwards.
            getWebView().addJavascriptInterface(new CustomerServiceJS(serviceInfo), EFUN_JS_ANDROID_SERVICE);

            StringBuilder builder = new StringBuilder();
            builder.append(DomainHelper.getDomain(this, "efunPlatformPreferredUrl"));
            builder.append("cs_gameService.shtml?");
            // Each JSON key becomes key=value&. optString renders numbers as text, and Uri.encode
            // escapes reserved characters such as spaces in role names.
            Iterator<String> keys = obj.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    builder.append(key).append("=").append(Uri.encode(obj.optString(key))).append("&");
                }
            }
            String url = builder.toString();
            // Drops the trailing separator, so "...viplvl=3&language=en&" becomes
            // "...viplvl=3&language=en".
            if (url.endsWith("&")) {
                url = url.substring(0, url.length() - 1);
            }
            // Query parameters carry the login sign, so only the page address is logged
            LogUtil.i(TAG, "url: " + url.substring(0, url.indexOf('?')));
            getWebView().loadUrl(url);

            // Back label laid over the web layout. Its text comes from a string resource looked up
            // by name, and its padding is 10 raw pixels, not dp.
            TextView textView = new TextView(this);
            textView.setText(ResUtil.getString(this, "e_twui4_cs_back"));
            textView.setTextColor(Color.parseColor("#57a7ee"));
            textView.setBackgroundResource(R.drawable.ma_twpf_cs_back_bg);
            int padding = 10;
            textView.setPadding(padding, padding, padding, padding);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Margins are also raw pixels: left 5, top 20, right 20, bottom 5.
            layoutParams.setMargins(5, 20, 20, 5);

            getLayout().addView(textView, layoutParams);
        } else {
            finish();
        }
    }

    /**
     * Entry point that launches this screen. onCreate reads the bean back with
     * getSerializableExtra and finishes immediately when it is absent.
     */
    public static void cs(Activity activity, UserRoleBean bean) {
        Intent intent = new Intent(activity, CustomerServiceActivity.class);
        intent.putExtra(FLAG_CS, bean);
        activity.startActivity(intent);
    }

    /**
     * An inner class, so that close can finish the enclosing activity. Page scripts can call only
     * the methods annotated with JavascriptInterface.
     */
    public final class CustomerServiceJS {
        private String serviceInfo;

        public CustomerServiceJS(String info) {
            this.serviceInfo = info;
        }

        @JavascriptInterface
        public String gameInfo() {
            // Returns the same JSON string that filled the query parameters, so scripts can parse
            // the role details without reading the URL.
            return serviceInfo;
        }

        @JavascriptInterface
        public void close() {
            finish();
        }
    }
}
