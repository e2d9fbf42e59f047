package com.dalvevo.common.login.bean;

/**
 * How the top-up dialog may send the user on: the platform's message, whether only an email to
 * customer service is allowed (pfUnSupport), whether the top-up page may be opened (entranceTp),
 * and the login it is for. Parsed with Gson from the platform's top-up answer.
 */
public class TopUpBean {
    // The last top-up answer; createBean hands it to the dialog.
    private static TopUpBean current;

    private String message = "";
    private boolean pfUnSupport;
    private boolean entranceTp;
    private String loginType = "";
    private String thirdId = "";

    /**
     * The bean of the last top-up answer, or an empty one (no top-up entrance) before any.
     */
    public static TopUpBean createBean() {
        return current != null ? current : new TopUpBean();
    }

    public static void setCurrent(TopUpBean bean) {
        current = bean;
    }

    public String getMessage() {
        return message;
    }

    public boolean isPfUnSupport() {
        return pfUnSupport;
    }

    public boolean isEntranceTp() {
        return entranceTp;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getThirdId() {
        return thirdId;
    }
}
