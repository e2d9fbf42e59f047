/*
 * Requests one page of a category's videos and hands it to the attached view, or shows why it
 * failed as a toast.
 */
package com.dalvevo.common.pf.presenter;

import com.dalvevo.common.pf.bean.VideoDataBean;
import com.dalvevo.common.pf.contract.VideoListContract;

import java.util.Map;

public class VideoListPresenter extends BasePresenter<VideoListContract.View> {

    /** params: VideoHelper.createVideoMap (type, pageSize, currentPage from 0). A page -> setVideos; else a toast. */
    public void getVideos(Map<String, String> params) {
        request("videoList", params, VideoDataBean.class, new Answer<VideoDataBean>() {
            @Override
            public void onAnswer(VideoDataBean bean, String error) {
                // Data must also be non-null, so an accepted answer with no page shows its message
                // as a toast instead of calling setVideos with null.
                if (bean != null && "1000".equals(bean.getCode()) && bean.getData() != null) {
                    mView.setVideos(bean.getData());
                } else {
                    // Shows the request error when the answer failed or was not JSON, and the
                    // server's message otherwise.
                    mView.toast(bean == null ? error : bean.getMessage());
                }
            }
        });
    }
}
