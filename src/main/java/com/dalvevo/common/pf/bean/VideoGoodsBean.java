/*
 * Holds the parsed answer of the videoGoods call, and also of videoAward, where
 * VideoGoodsPresenter reads only code and message. An answer counts as accepted only when its code
 * is "1000", and only then does its data list go to the view's setGoodsInfo.
 */
package com.dalvevo.common.pf.bean;

import java.util.List;

/** Answer of the videoGoods call: the goods of the video page and whether this user received each. */
public class VideoGoodsBean {
    private String code;
    private String message;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The goodsId that VideoHelper.createGoodsMap takes when VideoGoodsPresenter.award claims
         * this goods.
         */
        private String id;
        private String receivedIcon;
        private String unreceivedIcon;
        private boolean userHasGot;

        public String getId() {
            return id;
        }

        public String getReceivedIcon() {
            return receivedIcon;
        }

        public String getUnreceivedIcon() {
            return unreceivedIcon;
        }

        public boolean isUserHasGot() {
            return userHasGot;
        }
    }
}
