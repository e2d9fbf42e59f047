/*
 * Crops in the constructor, so the square already exists before show, and the same bitmap that was
 * previewed goes to the callback.
 */
package com.dalvevo.tw.pf.crop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows the centred square of an image; confirming hands that square to the callback, cancelling
 * drops it.
 */
public class CropDialog {
    private final Activity mActivity;
    private final Bitmap mCropped;
    private final CropCallback mCallback;

    public CropDialog(Activity activity, Bitmap bitmap, CropCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
        // For a 400x300 image, side is 300 and the crop starts at x = (400-300)/2 = 50 and y = 0,
        // keeping a 300x300 square from the middle.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        this.mCropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
    }

    public void show() {
        ImageView preview = new ImageView(mActivity);
        // Lets the preview keep the square's aspect ratio when it is scaled to fit the dialog.
        preview.setAdjustViewBounds(true);
        preview.setImageBitmap(mCropped);
        new AlertDialog.Builder(mActivity)
                .setView(preview)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With a null callback, OK only closes the dialog.
                        if (mCallback != null) {
                            mCallback.success(mCropped);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
