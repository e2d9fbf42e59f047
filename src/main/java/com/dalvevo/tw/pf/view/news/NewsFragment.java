package com.dalvevo.tw.pf.view.news;

import com.dalvevo.common.manage.DomainHelper;
import com.dalvevo.tw.pf.webview.PlatformWebFragment;

/**
 * The news and activity page: menu entry "2" (or the web domain's news page) with the login query.
 */
public class NewsFragment extends PlatformWebFragment {

    @Override
    protected String getUrl() {
        String fallback = DomainHelper.getDomain(getContext(), "efunPlatformWebPreferredUrl")
                + "login-redirect.html?redirectUrl=/news";
        return menuUrlWithLoginQuery("2", fallback);
    }
}
