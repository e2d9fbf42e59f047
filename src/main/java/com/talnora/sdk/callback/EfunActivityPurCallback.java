/*
 * Called when the activity purchase page closes, whatever its result.
 */
package com.talnora.sdk.callback;

public interface EfunActivityPurCallback {
    void onFinish();
}
