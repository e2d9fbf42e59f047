/*
 * Keeps one shared instance whose static DisplayMetrics are refreshed from the given Activity on
 * every getInstance call, so the size getters read the last caller's screen. It also hands out
 * view ids from an atomic counter and checks whether an Activity is still usable.
 */
package com.dalvevo.tw.login.helper;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import java.util.concurrent.atomic.AtomicInteger;

public class TwUiHelper {
    private static TwUiHelper efunHelper;
    private static DisplayMetrics outMetrics;

    private final static AtomicInteger sNextGeneratedId = new AtomicInteger(1);

    /**
     * The context must be an Activity; metrics are read again on every call, so a rotation shows
     * up after the next getInstance.
     */
    public static TwUiHelper getInstance(Context context) {
        if (efunHelper == null) {
            efunHelper = new TwUiHelper();
        }
        init((Activity) context);
        return efunHelper;
    }

    public TwUiHelper() {
        // Each construction replaces the shared metrics object with an empty one until init fills
        // it.
        outMetrics = new DisplayMetrics();
    }

    private static void init(Activity activity) {
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
    }

    public int getPxWidth() {
        return outMetrics.widthPixels;
    }

    public int getPxHeight() {
        return outMetrics.heightPixels;
    }

    public boolean isPortrait() {
        return outMetrics.heightPixels >= outMetrics.widthPixels;
    }

    /**
     * Uses the shorter screen side; for 1080x1920 portrait the width is used, giving 1080 * 0.04 =
     * 43.2 pixels.
     */
    public float getTextSize() {
        int screenWidth = isPortrait() ? getPxWidth() : getPxHeight();
        return screenWidth * 0.04f;
    }

    /**
     * The compare-and-set loop retries when another thread moved the counter first; ids run from 1
     * to 0x00FFFFFF and then wrap to 1.
     */
    public static int generateViewId() {
        for (; ; ) {
            final int result = sNextGeneratedId.get();
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) newValue = 1; // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        }
    }

    /**
     * False for null, finishing or destroyed activities.
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null) {
            return false;
        }

        if (activity.isFinishing()) {
            return false;
        }

        if (activity.isDestroyed()) {
            return false;
        }

        return true;
    }
}
