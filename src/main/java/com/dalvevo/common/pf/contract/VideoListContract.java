/*
 * View side of VideoListPresenter, whose getVideos calls setVideos; BaseView supplies the loading
 * state, the toast and the context.
 */
package com.dalvevo.common.pf.contract;

import com.dalvevo.common.pf.bean.VideoDataBean;

public interface VideoListContract {

    interface View extends BaseView {
        /** One page of videos (VideoListPresenter.getVideos). */
        void setVideos(VideoDataBean.DataBean dataBean);

        void setVideoList(VideoDataBean.DataBean dataBean);
    }
}
