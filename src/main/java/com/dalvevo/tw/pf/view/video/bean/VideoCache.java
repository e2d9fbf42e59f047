package com.dalvevo.tw.pf.view.video.bean;

import java.util.List;

/**
 * The videos loaded so far for one category, the zero-based index of the last page requested and
 * the server's page count.
 */
public class VideoCache {
    private List<VideoItem> cacheList;
    private int page;
    private int totalPage;

    public VideoCache() {
    }

    public VideoCache(List<VideoItem> cacheList, int page, int totalPage) {
        this.cacheList = cacheList;
        this.page = page;
        this.totalPage = totalPage;
    }

    public List<VideoItem> getCacheList() {
        return cacheList;
    }

    public void setCacheList(List<VideoItem> cacheList) {
        this.cacheList = cacheList;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
