package com.dalvevo.common.pay.contract;

/**
 * The outcome of a union purchase page: onSuccess when the page reported status 1, onFail otherwise.
 */
public interface PurchaseNextCallback {
    void onSuccess();

    void onFail();
}
