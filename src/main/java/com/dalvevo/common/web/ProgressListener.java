package com.dalvevo.common.web;

/**
 * Page load events of an {@link EsdkWebView}: start and finish from its web view client, progress
 * from its chrome client.
 */
public interface ProgressListener {
    void onPageStarted(String url);

    void onPageFinished(String url);

    void onProgressChanged(String url, int progress);
}
