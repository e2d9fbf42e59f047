/*
 * Makes a share entity aimed at the Discord app's package, with one image and no text; efunShare
 * checks that the package is installed.
 */
package com.talnora.interfaces.feature.share.util;

import android.graphics.Bitmap;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

public class EfunDiscordShare {
    public static final String PACKAGE = "com.discord";

    public static EfunShareEntity getDiscordImageShareEntity(Bitmap bitmap, EfunShareCallback callback) {
        return new EfunShareEntity(PACKAGE, "", new Bitmap[]{bitmap}, callback);
    }
}
