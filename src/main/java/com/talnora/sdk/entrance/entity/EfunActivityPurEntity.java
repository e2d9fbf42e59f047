/*
 * Immutable pair of a type string and the callback tied to it. Both are fixed at construction and
 * are only read back through the getters.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.EfunActivityPurCallback;

public class EfunActivityPurEntity {
    private final String type;
    private final EfunActivityPurCallback callback;

    public EfunActivityPurEntity(String type, EfunActivityPurCallback callback) {
        this.type = type;
        this.callback = callback;
    }

    public String getType() {
        return type;
    }

    public EfunActivityPurCallback getCallback() {
        return callback;
    }
}
