package com.dalvevo.tw.pf.view.video.bean;

/**
 * One video tab: the server's type mark (the list request's "type") and the tab name.
 */
public class VideoCategory {
    private String typeMark;
    private String name;
    private boolean selected;

    public VideoCategory(String typeMark, String name) {
        this.typeMark = typeMark;
        this.name = name;
    }

    public String getTypeMark() {
        return typeMark;
    }

    public String getName() {
        return name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
