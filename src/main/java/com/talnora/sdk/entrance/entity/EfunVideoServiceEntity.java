/*
 * Immutable request for the video service: who the player is (user id, server code and name, role
 * id, name, level and VIP level), a free remark, and the callback to notify. All nine values are
 * fixed by the constructor and only read back through getters, with no checks on null or empty
 * input.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunVideoCallback;

public class EfunVideoServiceEntity {
    private final String userId;
    private final String serverCode;
    private final String serverName;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    private final String vipLevel;
    /**
     * Free-text field passed through unchanged; nothing here limits its length or format.
     */
    private final String remark;
    private final EfunVideoCallback callback;

    public EfunVideoServiceEntity(String userId, String serverCode, String serverName, String roleId, String roleName,
                                  String roleLevel, String vipLevel, String remark, EfunVideoCallback callback) {
        this.userId = userId;
        this.serverCode = serverCode;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.remark = remark;
        this.callback = callback;
    }

    public String getUserId() {
        return userId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getServerName() {
        return serverName;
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

    public String getVipLevel() {
        return vipLevel;
    }

    public String getRemark() {
        return remark;
    }

    public EfunVideoCallback getCallback() {
        return callback;
    }
}
