/*
 * Fetches the banner shown under a video through BasePresenter.request and hands the result to the
 * attached view.
 */
package com.dalvevo.common.pf.presenter;

import com.dalvevo.common.pf.bean.VideoBannerBean;
import com.dalvevo.common.pf.contract.VideoBannerContract;

import java.util.Map;

public class VideoBannerPresenter extends BasePresenter<VideoBannerContract.View> {

    /** params: VideoHelper.createBannerMap(bannerId). The banner, or null when there is none -> setVideoBanner. */
    public void getVideoBanner(Map<String, String> params) {
        request("videoBanner", params, VideoBannerBean.class, new Answer<VideoBannerBean>() {
            @Override
            public void onAnswer(VideoBannerBean bean, String error) {
                // Only a parsed answer with code "1000" yields its data. A failed request, an
                // answer that is not JSON, or any other code all give null, so the view gets one
                // setVideoBanner call for each answer that arrives while it is attached.
                mView.setVideoBanner(bean != null && "1000".equals(bean.getCode()) ? bean.getData() : null);
            }
        });
    }
}
