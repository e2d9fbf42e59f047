package com.dalvevo.common.pf.contract;

import com.dalvevo.common.pf.bean.VideoBannerBean;

public interface VideoBannerContract {

    interface View extends BaseView {
        /** The banner, or null when there is none (unknown id or a failed request). */
        void setVideoBanner(VideoBannerBean.DataBean bean);
    }
}
