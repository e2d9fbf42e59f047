/*
 * Immutable result of a bind call, holding a status code and message plus three flags for the
 * account, phone and third-party binding state.
 */
package com.talnora.sdk.entrance.entity;

/** A bind call's result: code 1 ok, 2 failed (msg says why). */
public class EfunBindResultEntity {
    private final int code;
    private final String msg;
    private final boolean bindAccount;
    private final boolean bindPhone;
    private final boolean bindThirdPlatform;

    /**
     * The flags are stored as given, and nothing here ties them to the code value.
     */
    public EfunBindResultEntity(int code, String msg, boolean bindAccount, boolean bindPhone, boolean bindThirdPlatform) {
        this.code = code;
        this.msg = msg;
        this.bindAccount = bindAccount;
        this.bindPhone = bindPhone;
        this.bindThirdPlatform = bindThirdPlatform;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isBindAccount() {
        return bindAccount;
    }

    public boolean isBindPhone() {
        return bindPhone;
    }

    public boolean isBindThirdPlatform() {
        return bindThirdPlatform;
    }
}
