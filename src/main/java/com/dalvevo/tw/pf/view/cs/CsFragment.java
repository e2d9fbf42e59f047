package com.dalvevo.tw.pf.view.cs;

import com.dalvevo.tw.pf.webview.PlatformWebFragment;

/**
 * The customer service page: loads the "url" argument; the page picks images through the bridge.
 */
public class CsFragment extends PlatformWebFragment {

    @Override
    protected String getUrl() {
        return getArguments() == null ? "" : getArguments().getString("url", "");
    }
}
