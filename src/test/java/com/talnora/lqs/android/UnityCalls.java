/*
 * Runs as a Robolectric JUnit test but works as a command-line driver: it reads a UTF-8 file of
 * calls and invokes the matching public MainActivity method for each line by reflection. After
 * startup and after each call, settle pumps the main looper until no new Unity message or started
 * activity has appeared for 500 ms. Every started intent is printed through describe.
 */
package com.talnora.lqs.android;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import standin.TestSupport;

/**
 * Not a test: the start command. It starts MainActivity with the platform stand-in running, then makes the Unity
 * calls of a file on it, one a line (the method name, then its arguments, tab-separated), and prints what Unity
 * receives and each activity a call starts:
 *   mvn -q test -Dtest=UnityCalls -Dcalls.file=unity-calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityCalls {
    @Test
    public void run() throws Exception {
        String file = System.getProperty("calls.file");
        if (file == null) throw new IllegalArgumentException("pass -Dcalls.file=PATH");
        // Starts the local platform server, or reaches the running one, before the activity is
        // built, so requests made during setup get answers.
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        for (String line : Files.readAllLines(Path.of(file), StandardCharsets.UTF_8)) {
            if (line.isBlank()) continue;
            // Limit -1 keeps trailing empty fields, so "Foo\ta\t" gives the name Foo and the
            // arguments [a, ""].
            String[] parts = line.split("\t", -1);
            System.out.println("> " + parts[0]);
            call(activity, parts[0], Arrays.copyOfRange(parts, 1, parts.length));
            settle();
        }
    }

    private static void call(MainActivity activity, String name, String[] args) throws Exception {
        for (Method m : MainActivity.class.getMethods()) {
            // Takes the first public method, inherited ones included, whose name and parameter
            // count match; overloads with the same count are not told apart.
            if (!m.getName().equals(name) || m.getParameterCount() != args.length) continue;
            Object[] values = new Object[args.length];
            for (int i = 0; i < args.length; i++) {
                Class<?> type = m.getParameterTypes()[i];
                String a = args[i];
                // Text becomes int or long by parsing (a bad number throws), and boolean is true
                // only for "true" in any case; any other parameter gets the String unchanged.
                values[i] = type == int.class ? Integer.valueOf(a) : type == long.class ? Long.valueOf(a)
                        : type == boolean.class ? Boolean.valueOf(a) : a;
            }
            // Exceptions thrown by the method come back wrapped in InvocationTargetException and
            // end the run.
            m.invoke(activity, values);
            return;
        }
        System.out.println("no Unity method " + name + " with " + args.length + " arguments");
    }

    /** Runs the main looper until it and the stand-in's answers have been quiet for half a second. */
    private static void settle() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        int seen = UnityPlayer.messages.size();
        long quietSince = System.currentTimeMillis();
        // Each new message or started activity restarts the 500 ms window, so this loops for as
        // long as they keep coming.
        while (System.currentTimeMillis() - quietSince < 500) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started;
            // getNextStartedActivity removes each intent it returns, so no start is printed twice.
            while ((started = app.getNextStartedActivity()) != null) {
                System.out.println("startActivity " + describe(started));
                quietSince = System.currentTimeMillis();
            }
            if (UnityPlayer.messages.size() != seen) {
                seen = UnityPlayer.messages.size();
                quietSince = System.currentTimeMillis();
            }
            // Gives work on other threads time to post to the main looper before the next idle.
            Thread.sleep(20);
        }
    }

    private static String describe(Intent intent) {
        // Names the intent by its target class, else by its action ("null" when it has neither),
        // then adds its data URI and each extra as key=value, with nested intents described in
        // brackets.
        StringBuilder sb = new StringBuilder(intent.getComponent() != null
                ? intent.getComponent().getClassName() : String.valueOf(intent.getAction()));
        if (intent.getData() != null) sb.append(' ').append(intent.getData());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                sb.append(' ').append(key).append('=')
                        .append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
                                : value instanceof Object[] ? Arrays.toString((Object[]) value) : value);
            }
        }
        return sb.toString();
    }
}
