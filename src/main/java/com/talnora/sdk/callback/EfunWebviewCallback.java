/*
 * Called when an efunOpenWebPage page closes or its permission request ends.
 */
package com.talnora.sdk.callback;

public interface EfunWebviewCallback {
    void onFinish();
}
