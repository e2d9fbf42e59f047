/*
 * Holds one purchase's user, role, product and login sign as strings that LDPay.ldPay copies into
 * its pay request. Every field starts empty, so an unset value is sent as an empty parameter
 * rather than as null. serverName has a getter but no setter, and it is not among the values ldPay
 * sends.
 */
package com.dalvevo.common.pay.bean;

/**
 * One purchase: the product, the role that buys it, and the login's sign and timestamp that the
 * platform checks.
 */
public class PayEntity {
    /**
     * Sent as "uid", not "userId".
     */
    private String userId = "";
    private String serverCode = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    /**
     * Sent as "roleLevel"; it is kept as text, so no number check happens here.
     */
    private String level = "";
    private String productId = "";
    private String extra = "";
    /**
     * sign and timestamp are passed to the platform unchanged; nothing here creates or checks
     * them.
     */
    private String sign = "";
    private String timestamp = "";

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    // The game does not pass a server name with a purchase, so this stays empty.
    public String getServerName() {
        return serverName;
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

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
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
}
