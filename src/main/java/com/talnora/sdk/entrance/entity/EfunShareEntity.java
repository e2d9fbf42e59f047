/*
 * Immutable share request naming the target app package, the text and bitmaps to send, and the
 * callback for the outcome.
 */
package com.talnora.sdk.entrance.entity;

import android.graphics.Bitmap;

import com.talnora.sdk.callback.EfunShareCallback;

/** What to share (bitmaps, text) and to which app's package. */
public class EfunShareEntity {
    private final String targetPackage;
    private final String text;
    /**
     * The array reference is kept as passed; getBitmaps returns that same array, so edits by
     * either side are shared.
     */
    private final Bitmap[] bitmaps;
    private final EfunShareCallback callback;

    public EfunShareEntity(String targetPackage, String text, Bitmap[] bitmaps, EfunShareCallback callback) {
        this.targetPackage = targetPackage;
        this.text = text;
        this.bitmaps = bitmaps;
        this.callback = callback;
    }

    public String getTargetPackage() {
        return targetPackage;
    }

    public String getText() {
        return text;
    }

    public Bitmap[] getBitmaps() {
        return bitmaps;
    }

    public EfunShareCallback getCallback() {
        return callback;
    }
}
