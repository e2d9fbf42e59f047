package com.talnora.interfaces.feature.share.util;

import android.graphics.Bitmap;

import com.talnora.sdk.callback.EfunShareCallback;
import com.talnora.sdk.entrance.entity.EfunShareEntity;

public class EfunLineShare {
    public static final String PACKAGE = "jp.naver.line.android";

    /** The text and the link are shared as one text, the link after the text. */
    public static EfunShareEntity getLineShareEntity(String text, String link, Bitmap bitmap, EfunShareCallback callback) {
        String content = (text + " " + link).trim();
        return new EfunShareEntity(PACKAGE, content, new Bitmap[]{bitmap}, callback);
    }
}
