/*
 * Checks that online time is kept separately for each uid and counts only the time the game is
 * resumed with the platform shown. A real MainActivity is driven through pause and resume while
 * the main looper clock is advanced, and the stored total for "u1" is read at the end.
 */
package com.dalvevo.tw.pf.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talnora.lqs.android.MainActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class OnlineTimeCounterTest {

    /**
     * Moves the main looper's clock forward and runs every task due in that span, so the counter's
     * timers see the seconds as elapsed.
     */
    private static void pass(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    @Test
    public void onlineTimeIsKeptPerUidAndPausedWithTheGame() {
        TestSupport.server().reset();
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = game.get();
        assertEquals("0", OnlineTimeCounter.getPreviousOnlineTime(activity, "u1"));
        pass(5);
        game.pause();
        pass(10);
        game.resume();
        pass(3);
        // After this, time must stop counting even though the game stays resumed.
        activity.hidePlatform();
        pass(20);
        game.pause().resume();
        assertEquals("0", OnlineTimeCounter.getPreviousOnlineTime(activity, "u2"));
        // Only the resumed spans with the platform shown count: 5 + 3 = 8. The 10 paused seconds
        // and the 20 hidden ones are left out, and "u2" keeps its own total of 0.
        assertEquals("8", OnlineTimeCounter.getPreviousOnlineTime(activity, "u1"));
    }
}
