/*
 * Immutable holder of a user id, server code, role id, role name and role level, plus an extension
 * string, all set once by the constructor and read back through getters. Nothing here checks the
 * values, so null or empty strings pass through unchanged.
 */
package com.talnora.sdk.entrance.entity;

public class EfunPlatformEntity {
    private final String userId;
    private final String serverCode;
    private final String roleId;
    private final String roleName;
    private final String roleLevel;
    /**
     * A free-form extra string kept beside the role fields; its format is not interpreted anywhere
     * in this class.
     */
    private final String extension;

    public EfunPlatformEntity(String userId, String serverCode, String roleId, String roleName, String roleLevel, String extension) {
        this.userId = userId;
        this.serverCode = serverCode;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.extension = extension;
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

    public String getExtension() {
        return extension;
    }
}
