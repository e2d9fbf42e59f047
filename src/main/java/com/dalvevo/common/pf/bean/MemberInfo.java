package com.dalvevo.common.pf.bean;

/** Answer of the memberInfo call: the sign and timestamp that the later platform calls carry. */
public class MemberInfo {
    private String code;
    private ResultBean result;

    public String getCode() {
        return code;
    }

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {
        private String sign;
        private String timestamp;

        public String getSign() {
            return sign;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
