/*
 * Immutable login result holding the user id, session token, thirdPlateId, login type, timestamp
 * and sign as strings fixed by the constructor. ChangeAccountResultEntity reuses all six fields by
 * extending this class.
 */
package com.talnora.service.login.entity;

/** The result of a login: the stand-in's login answer. */
public class LoginResultEntity {
    private final String userId;
    private final String sessionToken;
    private final String thirdPlateId;
    private final String loginType;
    /**
     * Kept as text; nothing here parses it or checks it against sign.
     */
    private final String timestamp;
    private final String sign;

    public LoginResultEntity(String userId, String sessionToken, String thirdPlateId, String loginType, String timestamp, String sign) {
        this.userId = userId;
        this.sessionToken = sessionToken;
        this.thirdPlateId = thirdPlateId;
        this.loginType = loginType;
        this.timestamp = timestamp;
        this.sign = sign;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getThirdPlateId() {
        return thirdPlateId;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
