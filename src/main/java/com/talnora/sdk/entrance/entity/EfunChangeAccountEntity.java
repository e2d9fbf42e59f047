/*
 * Wraps the callback for an account-change request; it is fixed at construction and exposed
 * through one getter.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.service.callback.OnChangeAccountCallback;

public class EfunChangeAccountEntity {
    private final OnChangeAccountCallback callback;

    public EfunChangeAccountEntity(OnChangeAccountCallback callback) {
        this.callback = callback;
    }

    public OnChangeAccountCallback getCallback() {
        return callback;
    }
}
