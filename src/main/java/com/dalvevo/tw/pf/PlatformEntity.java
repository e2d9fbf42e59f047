/*
 * Carries the session's ten string fields between components as a Parcelable: the setters fill it,
 * writeToParcel flattens it and CREATOR rebuilds it through the Parcel constructor. A Parcel holds
 * values by position only, so the read order and the write order must match field for field.
 * Adding a field means adding it at the same place in both.
 */
package com.dalvevo.tw.pf;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The login and role of the current platform session, passed to the platform pages.
 */
public class PlatformEntity implements Parcelable {
    private String uid;
    private String sign;
    private String timestamp;
    private String loginType;
    private String gameCode;
    private String roleId;
    private String roleName;
    private String serverCode;
    private String efunLevel;
    private String payFrom;

    public PlatformEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; swapping two lines here would silently put,
     * for example, sign into uid.
     */
    protected PlatformEntity(Parcel in) {
        uid = in.readString();
        sign = in.readString();
        timestamp = in.readString();
        loginType = in.readString();
        gameCode = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        serverCode = in.readString();
        efunLevel = in.readString();
        payFrom = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields are written as null strings and come back as null when read.
        dest.writeString(uid);
        dest.writeString(sign);
        dest.writeString(timestamp);
        dest.writeString(loginType);
        dest.writeString(gameCode);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(serverCode);
        dest.writeString(efunLevel);
        dest.writeString(payFrom);
    }

    @Override
    public int describeContents() {
        // Holds no file descriptors, so no content flags are reported.
        return 0;
    }

    /**
     * Android finds CREATOR by this exact name when it rebuilds the object from a Parcel, so it
     * must stay public, static and final under this name.
     */
    public static final Creator<PlatformEntity> CREATOR = new Creator<PlatformEntity>() {
        @Override
        public PlatformEntity createFromParcel(Parcel in) {
            return new PlatformEntity(in);
        }

        @Override
        public PlatformEntity[] newArray(int size) {
            // Used when a Parcel holds a typed array of entities.
            return new PlatformEntity[size];
        }
    };

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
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

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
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

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getEfunLevel() {
        return efunLevel;
    }

    public void setEfunLevel(String efunLevel) {
        this.efunLevel = efunLevel;
    }

    public String getPayFrom() {
        return payFrom;
    }

    public void setPayFrom(String payFrom) {
        this.payFrom = payFrom;
    }
}
