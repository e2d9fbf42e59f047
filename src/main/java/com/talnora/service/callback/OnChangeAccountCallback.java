/*
 * Receives an account-change result on success, or notice that the user backed out.
 */
package com.talnora.service.callback;

import com.talnora.service.login.entity.ChangeAccountResultEntity;

public interface OnChangeAccountCallback {
    void onSuccess(ChangeAccountResultEntity entity);

    void onBackPressed();
}
