// Stand-in for Google Analytics' Tracker: logs each hit it is sent; nothing leaves the device.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "GATracker";

    private final GoogleAnalytics analytics;
    private final String config;
    private String clientId;

    Tracker(GoogleAnalytics analytics, String config) {
        this.analytics = analytics;
        this.config = config;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, config + (analytics.dryRun ? " (dry run)" : "") + " client " + clientId + " hit " + hit);
    }
}
