/*
 * Holds the parsed answer of the videoTags call. Under VideoCallback.VideoItemCallback, only an
 * answer with code "1000" reaches onSuccess with the data list.
 */
package com.dalvevo.common.pf.bean;

import java.util.List;

/** Answer of the videoTags call: the video categories. */
public class VideoItemType {
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String typeMark;
        private String name;

        public String getTypeMark() {
            return typeMark;
        }

        public String getName() {
            return name;
        }
    }
}
