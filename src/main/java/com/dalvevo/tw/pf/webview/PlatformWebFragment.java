/*
 * Hosts one platform web page. The view is inflated in onCreateView; onViewCreated then wires the
 * optional close button, the spinner, the ESDK bridge and the host activity's clients before
 * loading the subclass's url. The fragment must sit in a PlatformActivity, because both the bridge
 * setup and menuUrlWithLoginQuery cast the host to it. activityResult forwards results the host
 * receives to the web view.
 */
package com.dalvevo.tw.pf.webview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dalvevo.common.pf.bean.CdkgBean;
import com.dalvevo.common.web.EsdkWebView;
import com.dalvevo.common.web.ProgressListener;
import com.dalvevo.tw.pf.PlatformActivity;
import com.dalvevo.tw.pf.PlatformEntity;
import com.dalvevo.tw.pf.PlatformManager;
import com.dalvevo.tw.pf.widget.CustomProgressDialog;
import com.dalvevo.util.ConfigUtil;
import com.mover.twrxjhw.R;

import java.util.List;

/**
 * A platform page in PlatformActivity: one web view with the "ESDK" bridge, a spinner while the
 * first page loads, and a close button that finishes the activity when the "needCloseButton"
 * argument is true. Subclasses say which url to load.
 */
public abstract class PlatformWebFragment extends Fragment {
    private EsdkWebView mWebView;
    private CustomProgressDialog mProgressDialog;

    protected abstract String getUrl();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.m_twpf_fragment_webview, container, false);
        mWebView = view.findViewById(R.id.platform_webview);
        mProgressDialog = view.findViewById(R.id.custom_progres_dialog);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null && arguments.getBoolean("needCloseButton", false)) {
            View closeBtn = view.findViewById(R.id.iv_web_fragment_close);
            closeBtn.setVisibility(View.VISIBLE);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requireActivity().finish();
                }
            });
        }
        // getUrl is read once here, and the progress listener compares page starts against this
        // value.
        final String url = getUrl();
        mWebView.setProgressListener(new ProgressListener() {
            @Override
            public void onPageStarted(String theUrl) {
                // Only the fragment's own url shows the spinner; later navigations inside the page
                // load without it, and a null url never shows it.
                if (url != null && url.equals(theUrl)) {
                    mProgressDialog.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(String theUrl) {
                mProgressDialog.setVisibility(View.GONE);
            }

            @Override
            public void onProgressChanged(String theUrl, int progress) {
                // The spinner is hidden early once progress passes 80: 81 hides it, 80 keeps it.
                if (progress > 80) {
                    mProgressDialog.setVisibility(View.GONE);
                }
            }
        });
        PlatformActivity activity = (PlatformActivity) requireActivity();
        // The bridge is added before loadUrl because an interface added later is only seen by
        // pages loaded after it.
        mWebView.addJavascriptInterface(new EsdkJs(activity, mWebView, activity.getPlatformEntity()), "ESDK");
        mWebView.setEsdkWebViewClient(activity);
        mWebView.setEsdkChromeClient(activity);
        mWebView.loadUrl(url);
    }

    /**
     * The url of menu entry menuId (fallback when it has none) with the login query joined on:
     * "&" when the url already has a query, "?" otherwise.
     */
    protected String menuUrlWithLoginQuery(String menuId, String fallback) {
        String url = "";
        List<CdkgBean.DataBean.SubListBean> menuInfoList = PlatformManager.getInstance().getMenuInfoList(getContext());
        if (menuInfoList != null) {
            for (CdkgBean.DataBean.SubListBean subBean : menuInfoList) {
                // The first entry whose id matches wins; a null list or no match leaves the url
                // empty, and the fallback is used.
                if (menuId.equals(subBean.getId())) {
                    url = subBean.getUrl();
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(url)) {
            url = fallback;
        }
        PlatformEntity entity = ((PlatformActivity) requireActivity()).getPlatformEntity();
        StringBuilder sb = new StringBuilder(url);
        // For example page.html becomes page.html?gameCode=..., while page.html?a=1 becomes
        // page.html?a=1&gameCode=...; the values are appended as they stand.
        sb.append(url.contains("?") ? "&" : "?");
        sb.append("gameCode=").append(entity.getGameCode());
        sb.append("&uid=").append(entity.getUid());
        sb.append("&serverCode=").append(entity.getServerCode());
        sb.append("&roleId=").append(entity.getRoleId());
        sb.append("&sign=").append(entity.getSign());
        sb.append("&timestamp=").append(entity.getTimestamp());
        sb.append("&loginType=").append(entity.getLoginType());
        sb.append("&language=").append(ConfigUtil.getSdkLanguage(getContext()));
        sb.append("&from=sdk&platform=tn");
        return sb.toString();
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        // This is null before onCreateView has run, so a result that arrives then is dropped.
        if (mWebView != null) {
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroyView() {
        mWebView.destroy();
        super.onDestroyView();
    }
}
