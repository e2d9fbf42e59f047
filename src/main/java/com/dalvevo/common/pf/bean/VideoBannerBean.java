package com.dalvevo.common.pf.bean;

/** Answer of the videoBanner call: the banner shown under a video. */
public class VideoBannerBean {
    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
