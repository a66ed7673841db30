package com.zendetro.lp;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests do as the phone and the user: run the looper while replies arrive, open the screens the app starts, tap. */
public final class App {

    private App() {
    }

    /** Runs the main looper, its clock going as real time does, until cond holds (replies arrive on other threads). */
    public static void waitUntil(Callable<Boolean> cond) {
        try {
            for (int i = 0; i < 200; i++) {
                ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
                if (cond.call()) {
                    return;
                }
                Thread.sleep(25);
            }
            assertTrue("timed out", cond.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Lets pending work run for a while: loopj replies and delayed messages. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen the app started last: checks its class and opens it as the system would. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
