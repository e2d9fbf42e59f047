/*
 * Hosts one EsdkWebView that fills a RelativeLayout used as the whole content view, and connects
 * both of the web view's clients to this activity. Activity results are forwarded to the web view
 * so that a file chosen for a page input reaches the page, and the web view is destroyed together
 * with the activity.
 */
package com.dalvevo.common.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * Full-screen page with one {@link EsdkWebView} in a RelativeLayout. It loads its "url" extra when
 * given; subclasses load their own page and add views to getLayout().
 */
public class BaseWebActivity extends Activity {
    /**
     * Key of the intent extra. A missing or empty value loads nothing, which leaves the subclass
     * to load its own page.
     */
    public static final String URL = "url";

    private RelativeLayout mLayout;
    private EsdkWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLayout = new RelativeLayout(this);
        mWebView = new EsdkWebView(this);
        mLayout.addView(mWebView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mLayout);
        // The clients are set before loadUrl, so the events of the first page already reach them.
        mWebView.setEsdkWebViewClient(this);
        mWebView.setEsdkChromeClient(this);
        String url = getIntent().getStringExtra(URL);
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    public EsdkWebView getWebView() {
        return mWebView;
    }

    public RelativeLayout getLayout() {
        return mLayout;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This forwarding is what delivers a file chooser result to the page; the web view ignores
        // every other request code.
        mWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The web view is destroyed before super.onDestroy, while the activity is still valid.
        mWebView.destroy();
        super.onDestroy();
    }
}
