/*
 * Called once the video page reports that it has closed.
 */
package com.talnora.sdk.callback;

public interface EfunVideoCallback {
    void onClosed();
}
