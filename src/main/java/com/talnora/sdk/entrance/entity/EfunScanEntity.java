/*
 * Carries only the callback for a scan request, fixed at construction and returned unchanged.
 */
package com.talnora.sdk.entrance.entity;

import com.talnora.sdk.callback.OnScanCallback;

public class EfunScanEntity {
    private final OnScanCallback callback;

    public EfunScanEntity(OnScanCallback callback) {
        this.callback = callback;
    }

    public OnScanCallback getCallback() {
        return callback;
    }
}
