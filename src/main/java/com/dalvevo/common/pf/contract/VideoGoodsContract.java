package com.dalvevo.common.pf.contract;

import com.dalvevo.common.pf.bean.VideoGoodsBean;

import java.util.List;

public interface VideoGoodsContract {

    interface View extends BaseView {
        void setGoodsInfo(List<VideoGoodsBean.DataBean> dataBean);

        /** result 1: the goods were awarded; 0: not (info says why). */
        void awardResult(int result, String info);
    }
}
