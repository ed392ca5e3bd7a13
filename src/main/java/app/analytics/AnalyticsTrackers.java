/*
 * Holds one shared set of Google Analytics trackers for the process. initialize must run exactly
 * once before getInstance. getTracker then builds one Tracker per target on first request from an
 * XML config and caches it in the map, so later calls return the same object.
 */
package app.analytics;

import android.content.Context;

import com.lornetro.drawon.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

public final class AnalyticsTrackers {

    public enum Target {
        APP,
    }

    public static AnalyticsTrackers instance;

    /**
     * A second call throws rather than replacing the instance, so trackers already handed out stay
     * the ones in use.
     */
    public static synchronized void initialize(Context context) {
        if (instance != null) {
            throw new IllegalStateException("Extra call to initialize analytics trackers");
        }

        instance = new AnalyticsTrackers(context);
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return instance;
    }

    public final Map<Target, Tracker> trackers = new HashMap<Target, Tracker>();
    public final Context context;

    public AnalyticsTrackers(Context context) {
        // Stores the application context, so the long-lived singleton does not hold on to an
        // Activity passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads asking for the same target at once cannot both create a
     * tracker.
     */
    public synchronized Tracker getTracker(Target target) {
        if (!trackers.containsKey(target)) {
            Tracker tracker;
            switch (target) {
                case APP:
                    tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.app_tracker);
                    break;
                default:
                    throw new IllegalArgumentException("Unhandled analytics target " + target);
            }
            trackers.put(target, tracker);
        }
        return trackers.get(target);
    }
}
