package com.dalvevo.common.web;

import android.webkit.WebView;

/**
 * Asked by an {@link EsdkWebView} before it follows a link. Returning true keeps the web view from
 * loading the url.
 */
public interface OverrideUrlLoadingListener {
    boolean shouldOverrideUrlLoading(WebView view, String url);
}
