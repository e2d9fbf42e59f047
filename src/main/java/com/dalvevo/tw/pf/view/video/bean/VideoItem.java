/*
 * A plain data holder: each field is a String set through its setter and read back unchanged, with
 * no parsing or checks. categoryId can be set but has no getter here, so nothing in this class
 * hands it back out.
 */
package com.dalvevo.tw.pf.view.video.bean;

/**
 * One video of the list as the grid and the floating player use it. videoUrl is already the embed
 * form; kolName is the author shown under the title.
 */
public class VideoItem {
    private String id;
    private String title;
    private String kolName;
    /**
     * Kept as text, so the grid shows the count exactly as it was given, with no number
     * formatting.
     */
    private String viewCount;
    private String coverUrl;
    private String videoUrl;
    private String categoryId;
    private String bannerId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKolName() {
        return kolName;
    }

    public void setKolName(String kolName) {
        this.kolName = kolName;
    }

    public String getViewCount() {
        return viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }
}
