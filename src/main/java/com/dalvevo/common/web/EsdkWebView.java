/*
 * The listeners are optional fields that are read at each event, so they can be set or replaced
 * after the clients are installed. A null listener makes its event a no-op. The host calls
 * setEsdkWebViewClient and setEsdkChromeClient after creating the view, then forwards its activity
 * results to onActivityResult. mFilePathCallback is state shared by two places: the chrome client
 * stores the page's callback in it, and onActivityResult answers that callback and clears it.
 */
package com.dalvevo.common.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript on, whose clients report load progress to a {@link ProgressListener},
 * ask an {@link OverrideUrlLoadingListener} before following a link, and open the system file
 * chooser for file inputs. The host passes its activity results to onActivityResult so that the
 * chosen files reach the page.
 */
public class EsdkWebView extends WebView {
    /**
     * The file chooser is started with this request code, and onActivityResult uses it to pick out
     * that result, so the host's other requests must use a different code.
     */
    private static final int FILE_CHOOSER_REQUEST_CODE = 5173;

    private ProgressListener mProgressListener;
    private OverrideUrlLoadingListener mOverrideUrlLoadingListener;
    /**
     * The callback of the chooser currently open, or null when none is open. Each stored callback
     * is answered once, with files or with null, and then cleared.
     */
    private ValueCallback<Uri[]> mFilePathCallback;

    public EsdkWebView(Context context) {
        super(context);
        init();
    }

    public EsdkWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors run this, so JavaScript and DOM storage are on for every page the view
     * loads.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }

    public void setProgressListener(ProgressListener listener) {
        this.mProgressListener = listener;
    }

    public void setOverrideUrlLoadingListener(OverrideUrlLoadingListener listener) {
        this.mOverrideUrlLoadingListener = listener;
    }

    public void setEsdkWebViewClient(Activity activity) {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no listener the method returns false, so the WebView loads every link
                // itself.
                if (mOverrideUrlLoadingListener != null) {
                    return mOverrideUrlLoadingListener.shouldOverrideUrlLoading(view, url);
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // super runs first so that the base client's handling is kept, and then the
                // listener gets the url.
                super.onPageStarted(view, url, favicon);
                if (mProgressListener != null) {
                    mProgressListener.onPageStarted(url);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mProgressListener != null) {
                    mProgressListener.onPageFinished(url);
                }
            }
        });
    }

    public void setEsdkChromeClient(final Activity activity) {
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (mProgressListener != null) {
                    // This callback carries no url, so it reports view.getUrl(), the page
                    // currently shown; progress runs from 0 to 100.
                    mProgressListener.onProgressChanged(view.getUrl(), newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Only one chooser at a time: an unanswered one is answered empty first.
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                // createIntent builds the chooser intent from the file input's own parameters.
                Intent intent = fileChooserParams.createIntent();
                try {
                    activity.startActivityForResult(intent, FILE_CHOOSER_REQUEST_CODE);
                } catch (Exception e) {
                    // If no activity can handle the intent, the stored callback is dropped, and
                    // returning false tells the WebView that this view will not answer
                    // filePathCallback.
                    mFilePathCallback = null;
                    return false;
                }
                // Returning true commits to answering filePathCallback later, in onActivityResult.
                return true;
            }
        });
    }

    /**
     * Hands the file chooser's result to the page. Results of other requests are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that arrives with no stored callback, for example after the chooser failed to
        // start, is dropped as well.
        if (requestCode != FILE_CHOOSER_REQUEST_CODE || mFilePathCallback == null) {
            return;
        }
        // parseResult turns the activity result into the chosen uris. A cancelled chooser gives
        // null, which the page takes to mean no file.
        mFilePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
        // The callback is cleared so that the next chooser does not answer one that has already
        // been used.
        mFilePathCallback = null;
    }
}
