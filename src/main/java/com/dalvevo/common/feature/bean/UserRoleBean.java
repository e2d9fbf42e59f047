/*
 * Holds one user's login data and the role and server they play on, all as strings with no
 * defaults, so each getter returns null until its setter has run. Plain getter and setter pairs
 * are the only access, and implementing Serializable lets a whole instance be written into an
 * Intent extra or Bundle.
 */
package com.dalvevo.common.feature.bean;

import java.io.Serializable;

/**
 * The user and role that the customer service page is opened for.
 */
public class UserRoleBean implements Serializable {
    private String userId;
    /**
     * loginTime and loginSign are kept exactly as given; nothing here formats or checks them.
     */
    private String loginTime;
    private String loginSign;
    private String loginType;
    private String serverCode;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * vipLevel is text, not a number, so no parsing or range check happens here; a value such as
     * "3" is stored and returned as given.
     */
    private String vipLevel;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(String loginTime) {
        this.loginTime = loginTime;
    }

    public String getLoginSign() {
        return loginSign;
    }

    public void setLoginSign(String loginSign) {
        this.loginSign = loginSign;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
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

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
