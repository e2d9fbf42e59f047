/*
 * Pairs a login callback with an auto-login flag.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.service.callback.OnLoginCallback;

public class EfunLoginEntity {
    private final OnLoginCallback callback;
    /**
     * This field is not final and defaults to false. A login is therefore non-automatic unless
     * setAutoLogin(true) is called before the entity is read.
     */
    private boolean autoLogin;

    public EfunLoginEntity(OnLoginCallback callback) {
        this.callback = callback;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public OnLoginCallback getCallback() {
        return callback;
    }
}
