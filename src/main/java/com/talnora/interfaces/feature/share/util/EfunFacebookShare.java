/*
 * Makes a share entity aimed at the Facebook app's package, with the given images as passed and no
 * text.
 */
package com.talnora.interfaces.feature.share.util;

import android.graphics.Bitmap;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

public class EfunFacebookShare {
    public static final String PACKAGE = "com.facebook.katana";

    public static EfunShareEntity getFBLocalPicShareEntity(Bitmap[] bitmaps, EfunShareCallback callback) {
        return new EfunShareEntity(PACKAGE, "", bitmaps, callback);
    }
}
