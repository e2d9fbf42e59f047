/*
 * Immutable description of one payment request. It holds the pay channel, the user and role
 * paying, the product and amounts, and the callback to be told the outcome. All values are fixed
 * in the single constructor and exposed only through getters, so each new request needs a new
 * instance.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.core.callback.EfunPayCallBack;
import com.talnora.sdk.entrance.constant.EfunPayType;

public class EfunPayEntity {
    private final EfunPayType payType;
    private final String userId;
    private final String serverCode;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String remark;
    private final String productId;
    /**
     * payStone and money are held as strings, so no numeric parsing, currency handling or range
     * check happens in this class.
     */
    private final String payStone;
    private final String money;
    /**
     * The getter for this field is named getPCode, with a capital P.
     */
    private final String pCode;
    private final String productName;
    private final String productDesc;
    private final EfunPayCallBack callBack;

    /**
     * Takes fourteen positional arguments, twelve of them String, so passing two strings in the
     * wrong order compiles silently. No argument is checked for null, including payType and
     * callBack.
     */
    public EfunPayEntity(EfunPayType payType, String userId, String serverCode, String roleId, String roleName, String roleLevel,
                         String remark, String productId, String payStone, String money, String pCode, String productName,
                         String productDesc, EfunPayCallBack callBack) {
        this.payType = payType;
        this.userId = userId;
        this.serverCode = serverCode;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.remark = remark;
        this.productId = productId;
        this.payStone = payStone;
        this.money = money;
        this.pCode = pCode;
        this.productName = productName;
        this.productDesc = productDesc;
        this.callBack = callBack;
    }

    public EfunPayType getPayType() {
        return payType;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRemark() {
        return remark;
    }

    public String getProductId() {
        return productId;
    }

    public String getPayStone() {
        return payStone;
    }

    public String getMoney() {
        return money;
    }

    public String getPCode() {
        return pCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public EfunPayCallBack getCallBack() {
        return callBack;
    }
}
