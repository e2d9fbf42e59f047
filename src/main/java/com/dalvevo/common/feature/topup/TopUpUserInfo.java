/*
 * Stores the user, role, server and login values that TopUpManager copies one to one into the web
 * page's query. Every field starts as an empty string, so a value that was never set is sent as an
 * empty parameter rather than as null. A setter called with null does replace that default.
 */
package com.dalvevo.common.feature.topup;

/**
 * The user and role that the top-up and customer service pages are opened for.
 */
public class TopUpUserInfo {
    private String userId = "";
    private String roleId = "";
    private String roleName = "";
    /**
     * roleLevel is sent under that name and is text, like every field here.
     */
    private String roleLevel = "";
    private String serverCode = "";
    private String serverName = "";
    /**
     * sign and timestamp go out unchanged under the same names; nothing here computes or checks
     * them.
     */
    private String sign = "";
    private String timestamp = "";
    private String loginType = "";
    /**
     * loginType and thirdId are sent as the "loginType" and "thirdId" query parameters.
     */
    private String thirdId = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public String getThirdId() {
        return thirdId;
    }

    public void setThirdId(String thirdId) {
        this.thirdId = thirdId;
    }
}
