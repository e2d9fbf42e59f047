package com.dalvevo.common.pf.bean;

import java.util.List;

/** Answer of the cdkg call: the platform menu (code "e1000" when accepted). */
public class CdkgBean {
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
        private List<SubListBean> menuInfo;

        public List<SubListBean> getMenuInfo() {
            return menuInfo;
        }

        /** One menu entry; an entry may hold its own sub entries (e.g. "3" holds "3-2"). */
        public static class SubListBean {
            private String id;
            private String url;
            private List<SubListBean> subList;

            public String getId() {
                return id;
            }

            public String getUrl() {
                return url;
            }

            public List<SubListBean> getSubList() {
                return subList;
            }
        }
    }
}
