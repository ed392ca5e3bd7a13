/*
 * A test helper built on Robolectric. launch points the given intent at MainActivity, runs the
 * activity through setup and keeps the controller in a static field for later lifecycle steps. The
 * other methods drain the main looper so posted work runs, select drawer entries, search the view
 * tree for text and report which fragment fills the content frame. Actions end by idling, so
 * callers see their effects at once.
 */
package com.lornetro.drawon;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts MainActivity as Android does, and drives it as a user would.
 */
public class AppLaunch {

    /**
     * Holds only the activity launched last; each launch replaces it.
     */
    public static ActivityController<MainActivity> controller;

    public static MainActivity launch() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    public static MainActivity launch(Intent intent) {
        // An explicit component makes the intent resolve to MainActivity whatever its action is.
        intent.setClassName("com.lornetro.drawon", MainActivity.class.getName());
        // setup() takes the activity through create, start, post-create, resume and becoming
        // visible.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    public static void idle() {
        // Runs every task due now on the main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        // Moves the paused looper clock forward by millis and runs delayed tasks as they come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(BooleanSupplier condition) {
        // Real time bounds the wait, and the short sleep gives background threads time to post
        // their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Taps the drawer entry with this identifier. */
    public static void open(MainActivity activity, long identifier) {
        // true fires the drawer's click listener, as a real tap would.
        activity.drawer.setSelection(identifier, true);
        idle();
    }

    /** Whether a text view under view shows text, at its start (a snackbar, say). */
    public static boolean showsText(View view, String text) {
        // startsWith also matches text followed by more, such as a message with an action after
        // it.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Fragment shown(MainActivity activity) {
        // Null when no fragment is in the content frame.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
