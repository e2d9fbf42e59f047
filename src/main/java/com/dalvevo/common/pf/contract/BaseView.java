package com.dalvevo.common.pf.contract;

import android.content.Context;

/** What every presenter's view offers: loading state, a message, and the context its requests use. */
public interface BaseView {
    void showLoading();

    boolean hideLoading();

    void toast(CharSequence string);

    Context context();
}
