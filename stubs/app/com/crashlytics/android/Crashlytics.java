// Stand-in for Crashlytics crash reporting: its log lines go to the device log, nothing is sent.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void log(String msg) {
        Log.d("Crashlytics", msg);
    }
}
