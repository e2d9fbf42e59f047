/*
 * Loads the goods of the video page and claims a single goods, both through BasePresenter.request
 * with VideoGoodsBean as the answer type. The goods list reaches the view only when the code is
 * "1000", and every other outcome is only logged. Each award answer that arrives while the view is
 * attached reaches awardResult.
 */
package com.dalvevo.common.pf.presenter;

import com.dalvevo.common.pf.bean.VideoGoodsBean;
import com.dalvevo.common.pf.contract.VideoGoodsContract;
import com.dalvevo.util.LogUtil;

import java.util.Map;

public class VideoGoodsPresenter extends BasePresenter<VideoGoodsContract.View> {

    /** params: VideoHelper.createGoodsMap(""). The goods with this user's received flag -> setGoodsInfo. */
    public void getGoodsInfo(Map<String, String> params) {
        request("videoGoods", params, VideoGoodsBean.class, new Answer<VideoGoodsBean>() {
            @Override
            public void onAnswer(VideoGoodsBean bean, String error) {
                if (bean != null && "1000".equals(bean.getCode())) {
                    mView.setGoodsInfo(bean.getData());
                } else {
                    // The view is not told when loading the goods fails. The log gets the request
                    // error when the answer did not parse, or the server's message when it did.
                    LogUtil.e("videoGoods: " + (bean == null ? error : bean.getMessage()));
                }
            }
        });
    }

    /** params: VideoHelper.createGoodsMap(goodsId). awardResult(1, message) once per goods; 0 after that. */
    public void award(Map<String, String> params) {
        // The videoAward answer is parsed into the same bean, and only its code and message are
        // read.
        request("videoAward", params, VideoGoodsBean.class, new Answer<VideoGoodsBean>() {
            @Override
            public void onAnswer(VideoGoodsBean bean, String error) {
                if (bean == null) {
                    // A failed request or an answer that is not JSON counts as not awarded, and
                    // the request error is passed as info.
                    mView.awardResult(0, error);
                } else {
                    mView.awardResult("1000".equals(bean.getCode()) ? 1 : 0, bean.getMessage());
                }
            }
        });
    }
}
