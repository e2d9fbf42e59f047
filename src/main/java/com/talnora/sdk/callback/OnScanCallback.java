/*
 * Scan outcome: success with the scanned text, or failure.
 */
package com.talnora.sdk.callback;

import com.talnora.sdk.entrance.entity.EfunScanResultEntity;

public interface OnScanCallback {
    void onSuccess(EfunScanResultEntity result);

    void onFailed();
}
