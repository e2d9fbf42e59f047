/*
 * Holds the parsed answer of the videoList call. VideoListPresenter.getVideos needs code to be
 * "1000" and data to be non-null before it passes data to the view's setVideos, and otherwise
 * shows message as a toast. The classes have no setters, so their fields get their values only
 * from the parse in BasePresenter.request.
 */
package com.dalvevo.common.pf.bean;

import java.util.List;

/** Answer of the videoList call: one page of a category's videos. */
public class VideoDataBean {
    private String code;
    private String message;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;
        /**
         * Number of pages the category has. Since currentPage counts from 0, the last page is
         * totalPage - 1: with totalPage 3 the pages are 0, 1 and 2.
         */
        private int totalPage;

        public List<ListBean> getList() {
            return list;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public static class ListBean {
            private String id;
            private String title;
            private String content;
            /**
             * Kept as a string. VideoTrackPresenter.trackReadCount is the call that asks the
             * server to count a read.
             */
            private String readCount;
            private String pic;
            private String url;
            private String type;
            /**
             * The id passed to VideoHelper.createBannerMap for
             * VideoBannerPresenter.getVideoBanner.
             */
            private String bannerId;

            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getReadCount() {
                return readCount;
            }

            public String getPic() {
                return pic;
            }

            public String getUrl() {
                return url;
            }

            public String getType() {
                return type;
            }

            public String getBannerId() {
                return bannerId;
            }
        }
    }
}
