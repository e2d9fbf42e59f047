package com.dalvevo.common.pf.presenter;

import android.content.Context;

import com.dalvevo.common.net.RequestHelper;
import com.dalvevo.common.pf.PlatformHelper;
import com.dalvevo.common.pf.contract.BaseView;
import com.dalvevo.util.LogUtil;

import java.util.Map;

/**
 * Holds the attached view. Requests go out only while a view with a context is attached, and their answers
 * reach the view only while it is still attached.
 */
public class BasePresenter<V extends BaseView> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    /** The answer of a request: the parsed bean, or null with the error when it failed or was not JSON. */
    protected interface Answer<T> {
        void onAnswer(T bean, String error);
    }

    protected <T> void request(final String call, Map<String, String> params, final Class<T> type,
                               final Answer<T> answer) {
        Context context = mView == null ? null : mView.context();
        if (context == null) {
            return;
        }
        mView.showLoading();
        RequestHelper.post(context, call, params, new RequestHelper.RequestCallback() {
            @Override
            public void onSuccess(String json) {
                T bean = PlatformHelper.parse(json, type);
                if (bean == null) {
                    LogUtil.e(call + ": bad answer " + json);
                }
                deliver(bean, bean == null ? "bad answer" : null);
            }

            @Override
            public void onFail(String error) {
                LogUtil.e(call + ": " + error);
                deliver(null, error);
            }

            private void deliver(T bean, String error) {
                if (mView == null) {
                    return;
                }
                mView.hideLoading();
                answer.onAnswer(bean, error);
            }
        });
    }
}
