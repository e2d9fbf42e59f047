package com.dalvevo.tw.pf.webview;

/**
 * The platform's plain web page (gift, purchase, coupon, points): loads the "url" argument.
 */
public class WebViewFragment extends PlatformWebFragment {

    @Override
    protected String getUrl() {
        return getArguments() == null ? "" : getArguments().getString("url", "");
    }
}
