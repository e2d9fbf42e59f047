/*
 * Robolectric tests of RequestHelper.post, checking that both the success and the failure path
 * deliver their callback on the main looper thread. The shared callback records which thread ran
 * it and the answer or error text into atomic references, which the test polls through await.
 * setUp resets the test server and tearDown calls settle so background requests finish between
 * tests.
 */
package com.dalvevo.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static standin.TestSupport.await;
import static standin.TestSupport.server;
import static standin.TestSupport.settle;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestHelperTest {

    /**
     * Atomic references so values written inside the callback are seen safely by the polling test
     * code.
     */
    private final AtomicReference<String> answer = new AtomicReference<>();
    private final AtomicReference<String> error = new AtomicReference<>();
    /**
     * Set in both callback methods, so a non-null value means either outcome has arrived.
     */
    private final AtomicReference<Thread> thread = new AtomicReference<>();

    private final RequestHelper.RequestCallback callback = new RequestHelper.RequestCallback() {
        @Override
        public void onSuccess(String json) {
            thread.set(Thread.currentThread());
            answer.set(json);
        }

        @Override
        public void onFail(String message) {
            thread.set(Thread.currentThread());
            error.set(message);
        }
    };

    @Before
    public void setUp() {
        server().reset();
    }

    @After
    public void tearDown() {
        settle();
    }

    @Test
    public void answerArrivesOnTheMainLooper() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("gameCode", "lqs");
        RequestHelper.post(RuntimeEnvironment.getApplication(), "config", params, callback);
        // Waits for success or failure alike, since both set thread.
        await(() -> thread.get() != null);
        // Proves the answer was handed back on the main thread rather than the one that made the
        // request.
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        assertNull(error.get());
        // The config answer is expected to carry a code field equal to the string 1000.
        assertEquals("1000", new JSONObject(answer.get()).getString("code"));
    }

    @Test
    public void failureArrivesAsAnErrorWhenNoDomainAnswers() {
        // a package without the domain resource gives an empty domain: the request cannot be sent
        Context noDomain = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "no.such.app";
            }
        };
        RequestHelper.post(noDomain, "config", new HashMap<>(), callback);
        await(() -> thread.get() != null);
        assertEquals(Looper.getMainLooper().getThread(), thread.get());
        assertNull(answer.get());
        assertNotNull(error.get());
        // A non-empty message, so callers always get some text to show.
        assertTrue(error.get().length() > 0);
    }
}
