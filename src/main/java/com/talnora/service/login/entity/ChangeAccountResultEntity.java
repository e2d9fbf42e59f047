package com.talnora.service.login.entity;

/** The result of a change of account; the same fields as a login. */
public class ChangeAccountResultEntity extends LoginResultEntity {
    public ChangeAccountResultEntity(String userId, String sessionToken, String thirdPlateId, String loginType, String timestamp, String sign) {
        super(userId, sessionToken, thirdPlateId, loginType, timestamp, sign);
    }
}
