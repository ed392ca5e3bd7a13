/*
 * Builder gathers context, kits and debug flag into a Fabric; with() stores the first, never
 * initializing kits as real Fabric does.
 */
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (a crash-reporting service no registry serves): with() keeps the first
 * instance started in this process and its kits; nothing is sent anywhere.
 */
public class Fabric {

    public static Fabric singleton;

    public final Context context;
    public final Kit[] kits;
    public final boolean debuggable;

    public Fabric(Context context, Kit[] kits, boolean debuggable) {
        this.context = context;
        this.kits = kits;
        this.debuggable = debuggable;
    }

    public static Fabric with(Fabric fabric) {
        if (singleton == null) {
            singleton = fabric;
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }

    public static class Builder {
        public final Context context;
        public Kit[] kits = new Kit[0];
        public boolean debuggable;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder kits(Kit... kits) {
            this.kits = kits;
            return this;
        }

        public Builder debuggable(boolean debuggable) {
            this.debuggable = debuggable;
            return this;
        }

        public Fabric build() {
            return new Fabric(context, kits, debuggable);
        }
    }
}
