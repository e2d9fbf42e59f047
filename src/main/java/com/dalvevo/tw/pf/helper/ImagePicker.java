/*
 * Lets the host activity pick gallery images and returns them through callbacks. Each pick method
 * stores its callback and launches a pick intent with its own request code: 2020 for a single
 * image, 2021 for a user icon and 2022 for several images. The host must forward its activity
 * results to onActivityResult, which dispatches on that code. Single images are decoded, shrunk,
 * JPEG-encoded and passed on as a hex string with an MD5-based name, and the icon path first goes
 * through a crop dialog. Multi-pick returns the raw content URIs, and init must run first because
 * the pick methods do nothing while no activity is stored.
 */
package com.dalvevo.tw.pf.helper;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import com.dalvevo.tw.pf.PlatformActivity;
import com.dalvevo.tw.pf.crop.CropCallback;
import com.dalvevo.tw.pf.crop.CropDialog;
import com.dalvevo.util.LogUtil;
import com.dalvevo.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    private static final String LOG_TAG = "ImagePicker";


    private static ImagePicker picker;

    private ImagePicker() {
    }

    /**
     * 单例获取 ImagePicker 对象
     */
    public static ImagePicker getInstance() {
        // The picker is created lazily on the first call, and every later call returns the same
        // object, so the stored activity and callbacks are shared by every caller.
        if (picker == null) {
            picker = new ImagePicker();
        }
        return picker;
    }

    private PlatformActivity mPlatformActivity;

    public void init(PlatformActivity activity, Bundle savedInstanceState) {
        this.mPlatformActivity = activity;

    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 2020 and 2021 share the decode-and-shrink steps below and only split at the
        // callback. A cancelled pick does nothing and calls back nothing, and so does any other
        // code besides 2022.
        if ((requestCode == 2020 || requestCode == 2021) && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // get the image's file location
                Uri uri = data.getData();
                LogUtil.i("test", "uri : " + uri);
                Bitmap bitmap;
                try {
                    // Loads the image at full resolution before any shrinking, two bytes a pixel.
                    // Any exception is only printed and no callback runs.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    InputStream in = mPlatformActivity.getContentResolver().openInputStream(uri);
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                    // A stream that can't be decoded as an image ends the handling silently.
                    if (bitmap == null) {
                        return;
                    }
                    LogUtil.i(LOG_TAG, "压缩前，大小：" + bitmap.getByteCount() / 1024 + "K ，宽：" + bitmap.getWidth() + " ，高：" + bitmap.getHeight());

                    int maxSizeSum=2000;
                    int width = bitmap.getWidth();
                    int height = bitmap.getHeight();

                    // Each pass shrinks both sides by 10% until their sum is at most 2000, and the
                    // compound assignment truncates to int on every pass. For example, 1200x1000
                    // (sum 2200) becomes 1080x900 (sum 1980) after one pass.
                    while (width + height > maxSizeSum) {
                        width *= 0.9;
                        height *= 0.9;
                    }

                    // This is true only when the loop ran, so an image already within the limit is
                    // kept as decoded, without rescaling.
                    if (width < bitmap.getWidth() && height < bitmap.getHeight()) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
                    }
                    LogUtil.i(LOG_TAG, "压缩后，大小：" + bitmap.getByteCount() / 1024 + "K ，宽：" + bitmap.getWidth() + " ，高：" + bitmap.getHeight());
                    if (requestCode == 2020 && csCallback != null) {
                        // The name is an MD5 of the bitmap's toString text, not of its pixels.
                        String name = StringUtil.getMD5(bitmap.toString());
                        LogUtil.d(LOG_TAG, "name:" + name);
                        // The JPEG bytes are sent as lowercase hex, two characters per byte, so
                        // the string is twice the compressed size.
                        byte[] bytes = bitmap2Bytes(bitmap);
                        String pic = byte2hex(bytes);
                        csCallback.onSuccess(name, pic);
                    } else if (requestCode == 2021 && userIconCallback != null) {
                        // The icon path shows a crop dialog over the shrunk bitmap, and
                        // userIconCallback is reached only if the dialog reports success.
                        new CropDialog(mPlatformActivity, bitmap, new CropCallback() {
                            @Override
                            public void success(Bitmap result) {
                                // The cropped result gets a tighter limit: the same 10% passes run
                                // until width plus height is at most 600, and only then is it
                                // encoded.
                                int maxSizeSum=600;
                                int width = result.getWidth();
                                int height = result.getHeight();

                                while (width + height > maxSizeSum) {
                                    width *= 0.9;
                                    height *= 0.9;
                                }

                                if (width < result.getWidth() && height < result.getHeight()) {
                                    result = Bitmap.createScaledBitmap(result, width, height, true);
                                }

                                String name = StringUtil.getMD5(result.toString());
                                Log.d(LOG_TAG, "name:" + name);
                                byte[] bytes = bitmap2Bytes(result);
                                String pic = byte2hex(bytes);
                                userIconCallback.onSuccess(name, pic);
                            }
                        }).show();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        } else if (requestCode == 2022 && resultCode == Activity.RESULT_OK) {
            // The URIs are passed on undecoded, and when data is null the callback still runs,
            // with an empty list.
            List<Uri> list = new ArrayList<>();
            if (data != null) {

                // Several selections arrive as ClipData items; without ClipData, the single
                // selected URI is taken from getData.
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        list.add(clipData.getItemAt(i).getUri());
                    }
                } else {
                    list.add(data.getData());
                }
            }
            mImgCallback.onSuccess(list);

        }
    }

    public void onRequestPermissionsResult(PlatformActivity activity, int requestCode, String[] permissions, int[] grantResults) {

    }

    public void onSaveInstanceState(Bundle outState) {

    }

    private Callback csCallback;
    private Callback userIconCallback;
    private ImgCallback mImgCallback;

    /**
     * The callback is stored before launching because the result arrives later in
     * onActivityResult. With no activity from init, nothing is launched and the callback is never
     * called.
     */
    public void csPick(Callback callback) {
        this.csCallback = callback;
        if (mPlatformActivity != null) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            mPlatformActivity.startActivityForResult(intent, 2020);
        }
    }

    public void csBatchPick(ImgCallback callback) {
        this.mImgCallback = callback;
        if (mPlatformActivity != null) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // EXTRA_ALLOW_MULTIPLE asks the picker to allow several selections, whose results come
            // back under code 2022.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            mPlatformActivity.startActivityForResult(intent, 2022);

        }
    }

    public void userIconPick(Callback callback) {
        this.userIconCallback = callback;
        if (mPlatformActivity != null) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*");
            mPlatformActivity.startActivityForResult(intent, 2021);
        }
    }


    public interface Callback {
        void onSuccess(String name, String hex);
    }

    public interface ImgCallback {
        void onSuccess(List<Uri> list);
    }

    /**
     * 字节数组转16进制
     *
     * @param bytes
     * @return 16进制字符串
     */
    public static String byte2hex(byte[] bytes) {
        // Each byte yields its high nibble and then its low nibble as lowercase digits. Masking
        // with 0xff first stops sign extension from giving a negative index, so byte -1 gives
        // "ff". An empty array gives an empty string.
        StringBuilder hex = new StringBuilder();
        char[] hexDigits = "0123456789abcdef".toCharArray();
        for (byte aByte : bytes) {
            hex.append(hexDigits[(aByte & 0xff) >> 4]);
            hex.append(hexDigits[aByte & 0x0f]);
        }
        return hex.toString();
    }

    /**
     * Bitmap to byte
     *
     * @param bitmap
     * @return bytes
     */
    public byte[] bitmap2Bytes(Bitmap bitmap) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        return baos.toByteArray();
    }
}
