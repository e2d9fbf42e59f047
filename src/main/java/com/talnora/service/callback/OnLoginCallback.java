/*
 * Receives the login result on success, or notice that the user backed out.
 */
package com.talnora.service.callback;

import com.talnora.service.login.entity.LoginResultEntity;

public interface OnLoginCallback {
    void onSuccess(LoginResultEntity entity);

    void onBackPressed();
}
