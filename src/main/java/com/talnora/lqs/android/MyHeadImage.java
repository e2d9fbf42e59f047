/*
 * Drives a head-image pick through startActivityForResult. Each step, from camera or album to
 * crop, starts with its own request code so its result can be told apart. The crop size, circle
 * flag and quality set through SetHeadImageParam are read by both crop and SaveBitmap, so they
 * must be set before the crop starts. Files are handed out as FileProvider uris so the camera and
 * crop apps can write to them.
 */
package com.talnora.lqs.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The head-image flow: camera (101) or album (102), then the crop (103 for the camera's file,
 * 104 for the album's), then SaveBitmap writes headImage.png for the game.
 */
public class MyHeadImage {
    /**
     * Crop width and height in pixels, 256 by 256 unless SetHeadImageParam changes them; they
     * serve as both the crop's aspect and its output size.
     */
    private int cropX = 256;
    private int cropY = 256;
    private boolean isCircle = false;
    /**
     * Passed as the quality argument to compress in SaveBitmap.
     */
    private int circleCompress = 100;

    public void SetHeadImageParam(int cropX, int cropY, boolean isCircle, int circleCompress) {
        this.cropX = cropX;
        this.cropY = cropY;
        this.isCircle = isCircle;
        this.circleCompress = circleCompress;
    }

    private static Uri shareUri(Activity activity, File file) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for the <package>.fileProvider authority.
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", file);
    }

    /** The camera writes <external cache>/temp.jpg; MainActivity case 101 crops it. */
    public void takePhoto(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(activity, new File(activity.getExternalCacheDir(), "temp.jpg")));
        // The grant flags let the camera app write to the content uri it was handed.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 101);
    }

    public void takePhotoEx(Activity activity) {
        takePhoto(activity);
    }

    public void pickFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, 102);
    }

    /** Crops the camera's photo into <external cache>/temp.jpg (case 103 reads it). */
    public void startPhotoZoom(Activity activity, Uri uri) {
        // The output goes to the same temp.jpg path that takePhoto uses.
        crop(activity, uri, new File(activity.getExternalCacheDir(), "temp.jpg"), 103);
    }

    /** Crops the album's photo into the file case 104 reads. */
    public void startPhotoZoomEx(Activity activity, Uri uri) {
        File out;
        // From API 29 the album crop writes to the public Pictures folder; below that, it writes
        // to the app's external files folder.
        if (Build.VERSION.SDK_INT >= 29) {
            out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp.jpg");
        } else {
            out = new File(activity.getExternalFilesDir(null), "temp.jpg");
        }
        crop(activity, uri, out, 104);
    }

    private void crop(Activity activity, Uri uri, File out, int requestCode) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", cropX);
        intent.putExtra("aspectY", cropY);
        intent.putExtra("outputX", cropX);
        intent.putExtra("outputY", cropY);
        intent.putExtra("scale", true);
        // return-data false makes the crop app write to EXTRA_OUTPUT instead of putting the bitmap
        // in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareUri(activity, out));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    /** Writes the head image, at the crop size (a circle when asked), to <external files>/headImage.png. */
    public void SaveBitmap(Activity activity, Bitmap bitmap) throws IOException {
        // Scaling to cropX by cropY does not keep the source's aspect ratio.
        Bitmap image = Bitmap.createScaledBitmap(bitmap, cropX, cropY, true);
        if (isCircle) {
            Bitmap circle = Bitmap.createBitmap(cropX, cropY, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(circle);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawCircle(cropX / 2f, cropY / 2f, Math.min(cropX, cropY) / 2f, paint);
            // SRC_IN keeps the image only where the circle was drawn; at 300 by 200 the circle is
            // centred at 150,100 with radius 100, and the area outside it stays transparent, which
            // PNG keeps.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(image, 0, 0, paint);
            image = circle;
        }
        try (FileOutputStream out = new FileOutputStream(new File(activity.getExternalFilesDir(null), "headImage.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, circleCompress, out);
        }
    }
}
