/*
 * Carries the texts and switches that TopUpDialog reads to build its buttons and that TopUpManager
 * reads to pick and fill the web page. A caller fills it through setters. The dialog then uses the
 * title, the content, the button labels and the email texts, while the manager uses goToTopUp and
 * topUpUserInfo.
 */
package com.dalvevo.common.feature.topup;

/**
 * What the top-up dialog shows and where its buttons lead.
 */
public class TopUpInfo {
    private String title;
    private String content;
    private String csText;
    private String topUpText;
    private String emailTitle;
    private String emailText;
    private boolean login;
    /**
     * When true, TopUpDialog hides the top-up button, and its CS button opens an email draft
     * before reporting onContactCS.
     */
    private boolean onlySendEmail;
    /**
     * The top-up button appears only when this is true and onlySendEmail is false; true for both
     * still leaves only the CS button.
     */
    private boolean entranceTp;
    private boolean goToTopUp;
    /**
     * Must be set before TopUpManager.openOutSideWeb, which reads every query value from it.
     */
    private TopUpUserInfo topUpUserInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCsText() {
        return csText;
    }

    public void setCsText(String csText) {
        this.csText = csText;
    }

    public String getTopUpText() {
        return topUpText;
    }

    public void setTopUpText(String topUpText) {
        this.topUpText = topUpText;
    }

    public String getEmailTitle() {
        return emailTitle;
    }

    public void setEmailTitle(String emailTitle) {
        this.emailTitle = emailTitle;
    }

    public String getEmailText() {
        return emailText;
    }

    public void setEmailText(String emailText) {
        this.emailText = emailText;
    }

    // Shown from the login (no purchase) rather than from a purchase.
    public void setLogin(boolean login) {
        this.login = login;
    }

    public boolean isOnlySendEmail() {
        return onlySendEmail;
    }

    public void setOnlySendEmail(boolean onlySendEmail) {
        this.onlySendEmail = onlySendEmail;
    }

    public boolean isEntranceTp() {
        return entranceTp;
    }

    public void setEntranceTp(boolean entranceTp) {
        this.entranceTp = entranceTp;
    }

    // true: the top-up page, false: the customer service page.
    public boolean isGoToTopUp() {
        return goToTopUp;
    }

    public void setGoToTopUp(boolean goToTopUp) {
        this.goToTopUp = goToTopUp;
    }

    public TopUpUserInfo getTopUpUserInfo() {
        return topUpUserInfo;
    }

    public void setTopUpUserInfo(TopUpUserInfo topUpUserInfo) {
        this.topUpUserInfo = topUpUserInfo;
    }
}
