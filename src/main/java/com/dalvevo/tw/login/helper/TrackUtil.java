/*
 * Forwards a named event and its data to the shared EventTrack tracker, unchanged.
 */
package com.dalvevo.tw.login.helper;

import android.content.Context;

import com.dalvevo.common.track.EventTrack;

import java.util.Map;

public class TrackUtil {

    public static void logEvent(Context context, String event, Map<String, ?> data) {
        EventTrack.track(context, event, data);
    }
}
