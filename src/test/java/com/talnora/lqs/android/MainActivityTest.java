/*
 * Starts MainActivity under Robolectric and checks the first message Unity receives after
 * GetAArFlag. Each test begins with the server state and the recorded Unity messages cleared, and
 * ends by giving late replies time to land.
 */
package com.talnora.lqs.android;

import static org.junit.Assert.assertEquals;

import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        TestSupport.server().reset();
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        TestSupport.settle();
    }

    @Test
    public void startsAndGetAArFlagReachesUnity() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops messages sent while the activity started, so index 0 is the one GetAArFlag causes.
        UnityPlayer.messages.clear();
        activity.GetAArFlag();
        assertEquals("(sdk_callback) SetSDKOpType 5", UnityPlayer.messages.get(0));
    }
}
