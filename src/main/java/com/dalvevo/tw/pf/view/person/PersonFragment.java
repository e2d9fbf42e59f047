package com.dalvevo.tw.pf.view.person;

import android.text.TextUtils;

import com.dalvevo.common.manage.DomainHelper;
import com.dalvevo.tw.pf.PlatformActivity;
import com.dalvevo.tw.pf.webview.PlatformWebFragment;

/**
 * The member page: menu entry "1" (or the web domain's member page) with the login query, and the
 * "bindType" argument when the page is opened to bind.
 */
public class PersonFragment extends PlatformWebFragment {

    @Override
    protected String getUrl() {
        String fallback = DomainHelper.getDomain(getContext(), "efunPlatformWebPreferredUrl")
                + "login-redirect.html?redirectUrl=/member/center";
        String url = menuUrlWithLoginQuery("1", fallback);
        String bindType = getArguments() == null ? null : getArguments().getString(PlatformActivity.BIND_TYPE);
        if (!TextUtils.isEmpty(bindType)) {
            url = url + "&bindType=" + bindType;
        }
        return url;
    }
}
