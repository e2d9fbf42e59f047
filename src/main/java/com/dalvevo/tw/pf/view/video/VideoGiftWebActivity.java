/*
 * Shows a full-screen web page for a video gift. onCreate reads the optional bannerId and
 * needCloseButton extras and builds a signed login-redirect URL from the platform entity, config
 * and device values. It ties a progress overlay to the web view's page events, exposes an EsdkJs
 * bridge to the page as "ESDK", and then loads the URL. The system bars are hidden again whenever
 * they reappear and whenever focus returns. Lifecycle callbacks and activity results are passed on
 * to the web view.
 */
package com.dalvevo.tw.pf.view.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.dalvevo.util.LogUtil;
import com.dalvevo.common.manage.DomainHelper;
import com.dalvevo.common.track.EventTrack;
import com.dalvevo.common.web.EsdkWebView;
import com.dalvevo.common.web.ProgressListener;
import com.dalvevo.tw.pf.PlatformEntity;
import com.dalvevo.tw.pf.PlatformManager;
import com.dalvevo.tw.pf.webview.EsdkJs;
import com.dalvevo.tw.pf.widget.CustomProgressDialog;
import com.dalvevo.util.ConfigUtil;
import com.dalvevo.util.DeviceUtil;
import com.dalvevo.util.PackageUtil;
import com.dalvevo.util.StringUtil;
import com.mover.twrxjhw.R;

import java.util.HashMap;

public class VideoGiftWebActivity extends Activity {
    /**
     * Immersive-sticky full screen: both bars are hidden and content is laid out behind them, so
     * the layout keeps its size when the bars briefly show.
     */
    private static final int SYSTEM_UI_HIDE = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    private EsdkWebView mPlatformWebView;
    private CustomProgressDialog mCustomProgressDialog;
    /**
     * Starts empty so the query always carries a bannerId entry, even when no extras are passed.
     */
    private String bannerId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_HIDE); //隐藏navi bar
        // When the reported visibility has the FULLSCREEN bit cleared, the bars have come back, so
        // the hide flags are applied again.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                LogUtil.d("visibility : " + visibility);
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_HIDE);
                }
            }
        });
        setContentView(R.layout.m_twpf_activity_video_gift_web);
        mPlatformWebView = findViewById(R.id.platform_webview);
        mCustomProgressDialog = findViewById(R.id.custom_progres_dialog);
        Bundle bundle = getIntent().getExtras();
        // Without extras, bannerId stays "" and the close button keeps its layout default.
        if (bundle != null) {
            bannerId = bundle.getString("bannerId", "");
            boolean needCloseButton = bundle.getBoolean("needCloseButton", false);
            if (needCloseButton) {
                View closeBtn = findViewById(R.id.iv_web_fragment_close);
                closeBtn.setVisibility(View.VISIBLE);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }
        }

        PlatformEntity platformEntity = PlatformManager.getInstance().getPlatformEntity();
        // Declared final so the progress listener can compare each started page against the
        // initial address.
        final String url = createUrl(platformEntity, bannerId);
        mPlatformWebView.setProgressListener(new ProgressListener() {
            @Override
            public void onPageStarted(String theUrl) {
                // The overlay appears only when the exact initial URL starts loading, so later
                // navigations to other addresses do not show it again.
                if (mCustomProgressDialog != null && theUrl.equals(url)) {
                    mCustomProgressDialog.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(String url) {
                if (mCustomProgressDialog != null) {
                    mCustomProgressDialog.setVisibility(View.GONE);
                }
            }

            @Override
            public void onProgressChanged(String url, int progress) {
                // The overlay is hidden early once progress passes 80 (for example at 81), without
                // waiting for onPageFinished.
                if (mCustomProgressDialog != null && progress > 80) {
                    mCustomProgressDialog.setVisibility(View.GONE);
                }
            }
        });

        // The bridge is registered before loadUrl, so the first loaded page can already reach it
        // under the name "ESDK".
        EsdkJs esdkJs = new EsdkJs(this, mPlatformWebView, platformEntity);
        mPlatformWebView.addJavascriptInterface(esdkJs, "ESDK");
        mPlatformWebView.setEsdkWebViewClient(this);
        mPlatformWebView.setEsdkChromeClient(this);
        mPlatformWebView.loadUrl(url);
    }


    /**
     * Builds the query from user, role, config and device values, joins it with
     * StringUtil.map2String, and appends it to the domain from DomainHelper followed by
     * "login-redirect.html". The domain is joined directly, so it must already end with a slash.
     * Because a HashMap is used, the order of the parameters is not fixed.
     */
    private String createUrl(PlatformEntity platformEntity, String bannerId) {
        String webUrl = DomainHelper.getDomain(this, "efunPlatformWebPreferredUrl");
        HashMap<String, String> map = new HashMap<>();
        // Without a platform entity, the user and role fields and the sign and timestamp are left
        // out entirely rather than sent empty.
        if (platformEntity != null) {
            map.put("uid", platformEntity.getUid());
            map.put("sign", platformEntity.getSign());
            map.put("timestamp", platformEntity.getTimestamp());
            map.put("roleId", platformEntity.getRoleId());
            map.put("roleName", platformEntity.getRoleName());
            map.put("roleLevel", platformEntity.getEfunLevel());
            map.put("serverCode", platformEntity.getServerCode());
        }

        map.put("bannerId", bannerId);
        map.put("function", "videoGift");
        map.put("gameCode", ConfigUtil.getGameCode(this));
        map.put("language", ConfigUtil.getSdkLanguage(this));
        map.put("pointArea", "video");
        map.put("payType", "SDK_ACT_ITEM");
        map.put("deviceType", DeviceUtil.getDeviceType());
        map.put("systemVersion", DeviceUtil.getOsVersion());
        map.put("gameVersion", PackageUtil.getVersionCode(this));
        map.put("packageName", PackageUtil.getPackageName(this));
        map.put("appPlatformCode", ConfigUtil.getAppPlatform(this));
        map.put("deviceSource", "android");
        map.put("deviceId", DeviceUtil.getUUID(this));
        // eid carries the same UUID value as deviceId.
        map.put("eid", DeviceUtil.getUUID(this));
        map.put("advertisingId", DeviceUtil.getADID());
        map.put("adjAdId", EventTrack.getTrackId(this));
        map.put("redirectUrl", "/recharge/sdkGift");
        String url = webUrl + "login-redirect.html" + "?" + StringUtil.map2String(map);
        // the query carries the login signature, so only the base address is logged
        LogUtil.d("gift url: " + webUrl + "login-redirect.html");

        return url;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(SYSTEM_UI_HIDE);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onResume() {
        // The web view is resumed and paused together with the activity, so the page follows the
        // activity's state.
        mPlatformWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mPlatformWebView.onPause();
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // The web view is released before the activity's own teardown and must not be used after
        // this.
        mPlatformWebView.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the web view after the default handling, whatever its request
        // code.
        mPlatformWebView.onActivityResult(requestCode, resultCode, data);
    }
}
