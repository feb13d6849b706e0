/*
 * Sends Google Analytics event and exception hits through cached trackers. The constructor stores
 * the analytics instance and the app tracker's config resource in static fields, so it must run
 * before any static method builds a tracker. Each tracker name maps to one tracker, created on
 * first request under a class lock and then reused. Events and both kinds of error reports go to
 * the app tracker as non-fatal exception hits.
 */
package com.belvenex.common;

import android.content.Context;

import com.android.volley.VolleyError;
import com.belvenex.common.api.GsonRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class GATracker {

    private static GoogleAnalytics analytics;
    /**
     * Cache of trackers by name, filled by getTracker and never emptied here.
     */
    private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    /**
     * Resource id of the app tracker's configuration, set by the constructor.
     */
    private static int appConfig;


    public static final String GA_CAT_LOGIN = "Login";

    public static final String GA_CAT_FEATURE = "Feature";

    public static final String GA_CAT_GOAL = "Goal";

    public static final String GA_ACT_ROLE = "Role";

    public static final String GA_ACT_LOGIN = "Login";

    public static final String GA_ACT_LOGOUT = "Logout";

    public static final String GA_ACT_NAVIGATE = "Navigate";

    public static final String GA_ACT_FLEET_BUTTON = "FleetButton";

    public static final String GA_ACT_ORDER_BUTTON = "OrderButton";

    public static final String GA_ACT_SEARCH = "Search";

    public static void event(String gaCat, String gaAct, String gaLab) {
        final Tracker t = getTracker();
        t.send(new HitBuilders.EventBuilder().setCategory(gaCat).setAction(gaAct).setLabel(gaLab).build());
    }

    /**
     * Identifies the tracker to use; each one is created once and then cached.
     */
    public enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
    }

    public static Tracker getTracker() {
        return getTracker(TrackerName.APP_TRACKER);
    }

    public static synchronized Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            // Under SECURE_DEBUG, analytics is put in dry-run mode with verbose logging each time
            // a new tracker is created.
            if (AppState.SECURE_DEBUG) {
                GATracker.analytics.setDryRun(true);
                GATracker.analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            }

            Tracker t;
            if (trackerId == TrackerName.GLOBAL_TRACKER) {
                // The global tracker always uses the library's own global_tracker config; every
                // other name uses appConfig.
                t = GATracker.analytics.newTracker(R.xml.global_tracker);
            } else {
                t = GATracker.analytics.newTracker(appConfig);
            }

            mTrackers.put(trackerId, t);
        }

        return mTrackers.get(trackerId);
    }

    public static void reportError(GsonRequest.Builder q, VolleyError e) {
        StringBuffer msg = new StringBuffer();
        // Without a network response, the status reads "null" and no body is included; otherwise
        // the body bytes are decoded with the platform's default charset.
        if (e.networkResponse == null) {
            msg.append(String.format("Error(%s) on {%s}[%s]", "null", q.rqStr(), q.toString()));
        } else {
            msg.append(String.format("Error(%s) on \n\t{%s}[%s]\n\t->[%s]",
                    e.networkResponse.statusCode, q.rqStr(), q.toString(), new String(e.networkResponse.data)));
        }
        Tracker t = getTracker();
        t.send(new HitBuilders.ExceptionBuilder().setDescription(msg.toString()).setFatal(false).build());
    }

    public GATracker(Context ctx, int appConfig) {
        GATracker.appConfig = appConfig;
        analytics = GoogleAnalytics.getInstance(ctx);
    }

    public void reportError(Exception e) {
        StringBuffer msg = new StringBuffer();
        // The message follows the class name directly; only stack frames from classes whose name
        // starts with "com.belvenex" are kept, each followed by a newline.
        msg.append(e.getClass().getSimpleName()).append(":").append(e.getMessage());
        for(StackTraceElement x : e.getStackTrace()) {
            if (x.getClassName().startsWith("com.belvenex")) {
                msg.append(x.toString()).append("\n");
            }
        }
        Tracker t = getTracker();
        t.send(new HitBuilders.ExceptionBuilder().setDescription(msg.toString()).setFatal(false).build());
    }
}
