/*
 * Makes a share entity aimed at the Instagram app's package, with one image and no text; a null
 * bitmap fails the share.
 */
package com.talnora.interfaces.feature.share.util;

import android.graphics.Bitmap;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

public class EfunInstagramShare {
    public static final String PACKAGE = "com.instagram.android";

    public static EfunShareEntity getInstagramShareEntity(Bitmap bitmap, EfunShareCallback callback) {
        return new EfunShareEntity(PACKAGE, "", new Bitmap[]{bitmap}, callback);
    }
}
