/*
 * Receives efunBind's result, for failures as well as successes.
 */
package com.talnora.sdk.callback;

import com.talnora.sdk.entrance.entity.EfunBindResultEntity;

public interface EfunBindResultCallback {
    void onBindResult(EfunBindResultEntity result);
}
