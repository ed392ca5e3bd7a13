package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

/**
 * Stand-in for the Crashlytics crash reporter (a service no registry serves): logged exceptions go
 * to the Android log, nothing is sent.
 */
public class Crashlytics extends Kit {

    public static final Crashlytics instance = new Crashlytics();

    public final Core core = new Core();

    public static Crashlytics getInstance() {
        return instance;
    }

    public static void logException(Throwable throwable) {
        instance.core.logException(throwable);
    }

    public static class Core {
        public void logException(Throwable throwable) {
            Log.w("Crashlytics", "logged exception", throwable);
        }
    }
}
