/*
 * Describes one web page request and can only be made through its static factories, since the
 * constructor is private. Each factory fixes the Type and fills just the fields that type uses,
 * leaving the others null, so readers should switch on getType before reading url, permissions or
 * role data.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunWebviewCallback;

/** A page to open: a permission request, a url, or the app-comment page of a role. */
public class EfunWebPageEntity {
    public enum Type {
        PERMISSION, URL, APP_COMMENT
    }

    private final Type type;
    private final EfunWebviewCallback callback;
    /**
     * Starts as an empty array so the one-argument permission factory yields no permissions rather
     * than null; the two-argument one replaces it with the caller's array, which may itself be
     * null.
     */
    private String[] permissions = new String[0];
    private String url;
    private String roleId;
    private String roleName;
    private String serverCode;
    private String roleLevel;

    private EfunWebPageEntity(Type type, EfunWebviewCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    public static EfunWebPageEntity getPermissionEntity(EfunWebviewCallback callback, String[] permissions) {
        EfunWebPageEntity entity = new EfunWebPageEntity(Type.PERMISSION, callback);
        entity.permissions = permissions;
        return entity;
    }

    /**
     * Permission page keeping the default empty permission list.
     */
    public static EfunWebPageEntity getPermissionEntity(EfunWebviewCallback callback) {
        return new EfunWebPageEntity(Type.PERMISSION, callback);
    }

    /**
     * url is the only field filled; role fields stay null and permissions stays empty.
     */
    public static EfunWebPageEntity getWebPageEntityWithUrl(String url, EfunWebviewCallback callback) {
        EfunWebPageEntity entity = new EfunWebPageEntity(Type.URL, callback);
        entity.url = url;
        return entity;
    }

    /**
     * Fills the four role fields; url stays null and permissions stays empty.
     */
    public static EfunWebPageEntity getAppCommentEntity(String roleId, String roleName, String serverCode, String roleLevel, EfunWebviewCallback callback) {
        EfunWebPageEntity entity = new EfunWebPageEntity(Type.APP_COMMENT, callback);
        entity.roleId = roleId;
        entity.roleName = roleName;
        entity.serverCode = serverCode;
        entity.roleLevel = roleLevel;
        return entity;
    }

    public Type getType() {
        return type;
    }

    public EfunWebviewCallback getCallback() {
        return callback;
    }

    public String[] getPermissions() {
        return permissions;
    }

    public String getUrl() {
        return url;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerCode() {
        return serverCode;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
