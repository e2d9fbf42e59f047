/*
 * Robolectric test of the AppInfo config cache: before load every part is null, load fetches the
 * config in the background from the test server, and afterwards parts are looked up by key while
 * unknown keys still give null. tearDown waits for pending work through settle so one test's calls
 * do not leak into the next.
 */
package com.dalvevo.common.manage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static standin.TestSupport.await;
import static standin.TestSupport.server;
import static standin.TestSupport.settle;

import android.content.Context;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

    @After
    public void tearDown() {
        settle();
    }

    @Test
    public void configPartIsNullUntilLoadedThenKeptByKey() {
        server().reset();
        Context context = RuntimeEnvironment.getApplication();
        // Before any load even a known part is null.
        assertNull(AppInfo.getConfig(context, "login", Map.class));
        AppInfo.load(context);
        // load returns before the answer arrives, so the test polls until the login part appears.
        await(() -> AppInfo.getConfig(context, "login", Map.class) != null);
        assertNull(AppInfo.getConfig(context, "noSuchPart", Map.class));
        assertNotNull(AppInfo.getConfig(context, "login", Map.class).get("logintype"));
    }
}
