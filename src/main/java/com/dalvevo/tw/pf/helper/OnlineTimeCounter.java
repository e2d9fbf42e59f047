package com.dalvevo.tw.pf.helper;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dalvevo.util.SPUtil;

/**
 * Counts the time a user spends in the game, per uid, kept in preferences across sessions. A count
 * starts with getPreviousOnlineTime, pauses with stop, goes on with continueCount and ends with
 * changeCountingState(false). Kept in milliseconds, handed out in seconds.
 */
public class OnlineTimeCounter {
    private static final String SP_FILE = "twpf.db";
    private static final String SP_KEY = "_online_time";

    private static String sUid;
    // Start of the running stretch, 0 while paused.
    private static long sStartTime = 0;

    /**
     * Returns the uid's time counted so far and starts counting for it.
     */
    public static String getPreviousOnlineTime(Activity activity, String uid) {
        changeCountingState(activity, false);
        sUid = uid;
        sStartTime = SystemClock.elapsedRealtime();
        return String.valueOf(SPUtil.getLong(activity, SP_FILE, uid + SP_KEY, 0L) / 1000);
    }

    public static void continueCount(Activity activity) {
        if (!TextUtils.isEmpty(sUid) && sStartTime == 0) {
            sStartTime = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Adds the running stretch to the uid's kept time and pauses.
     */
    public static void stop(Activity activity) {
        if (TextUtils.isEmpty(sUid) || sStartTime == 0) {
            return;
        }
        long total = SPUtil.getLong(activity, SP_FILE, sUid + SP_KEY, 0L) + SystemClock.elapsedRealtime() - sStartTime;
        SPUtil.putLong(activity, SP_FILE, sUid + SP_KEY, total);
        sStartTime = 0;
    }

    /**
     * false keeps the running stretch and ends the count, so resume no longer restarts it; true
     * goes on counting for the last uid.
     */
    public static void changeCountingState(Activity activity, boolean counting) {
        if (counting) {
            continueCount(activity);
        } else {
            stop(activity);
            sUid = null;
        }
    }
}
