package com.dalvevo.tw.pay.union.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One way to pay in the union purchase list, parsed with Gson from the platform's answer.
 */
public class ChannelItemBean {
    // The channel whose page is the points page (PointsWebViewFragment).
    public static final String TYPE_POINTS = "points";

    private String name;
    private String icon;
    private String corner;
    // Kept empty, not null, when the answer leaves it out: the adapter reads it unchecked.
    private List<CornerIconBean> cornerIconList = new ArrayList<>();
    private String content;
    private String url;
    private String type;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getCorner() {
        return corner;
    }

    public List<CornerIconBean> getCornerIconList() {
        return cornerIconList;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }

    public static class CornerIconBean {
        private String title;
        private String icon;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }
    }
}
