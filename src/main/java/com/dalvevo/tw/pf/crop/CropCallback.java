package com.dalvevo.tw.pf.crop;

import android.graphics.Bitmap;

/**
 * Gets the cropped image when the crop dialog is confirmed.
 */
public interface CropCallback {
    void success(Bitmap result);
}
