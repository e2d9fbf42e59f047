// Stand-in for Unity's player (the game engine is the host and is not rebuilt here): a plain view that keeps the
// current activity and records every message sent to the game, so the start command and the tests can read them.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    public static Activity currentActivity;
    /** Every UnitySendMessage as "gameObject method arg", oldest first. */
    public static final List<String> messages = new ArrayList<>();

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
    }

    public View getView() {
        return this;
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public static void UnitySendMessage(String gameObject, String method, String arg) {
        String line = gameObject + " " + method + " " + arg;
        messages.add(line);
        System.out.println("UnitySendMessage " + line);
    }
}
