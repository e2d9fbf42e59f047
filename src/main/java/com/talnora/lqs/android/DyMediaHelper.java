/*
 * Copies an image file into the shared Pictures collection through MediaStore: a new media row is
 * inserted with the given name and a type guessed from it, then the file's bytes are streamed into
 * it.
 */
package com.talnora.lqs.android;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

/** Saves the game's images into the device's Pictures collection. */
public class DyMediaHelper {
    private final Activity activity;

    private DyMediaHelper(Activity activity) {
        this.activity = activity;
    }

    public static DyMediaHelper newInstance(Activity activity) {
        return new DyMediaHelper(activity);
    }

    /** Copies the file into Pictures as fileName and runs done; false when the file can't be read. */
    public boolean savePhoto(String filePath, String fileName, Runnable done) {
        ContentResolver resolver = activity.getContentResolver();
        // Opening the input first means a missing file fails before any media row is inserted.
        try (InputStream in = new FileInputStream(filePath)) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(fileName));
            // The relative path column is only set on API 29 and later.
            if (Build.VERSION.SDK_INT >= 29) {
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
            }
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                int n;
                // Copies in 8 KB chunks; read returns -1 at the end of the file.
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // done runs on the calling thread, and only after both streams are closed.
        done.run();
        return true;
    }
}
