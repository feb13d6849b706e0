/*
 * Forwards every JPush broadcast to JPushIntentService through startWakefulService, which takes a
 * wake lock that the service later releases with completeWakefulIntent.
 */
package com.belvenex.jpush;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.belvenex.common.utils.LogUtil;

public class JPushReceiver extends WakefulBroadcastReceiver {

    LogUtil log = LogUtil.tagOf(JPushReceiver.class);

    private static final String TAG = "dt_JPush";

    private boolean syncInProgress;

    @Override
    public void onReceive(Context context, Intent intent) {
        log.d("Receive JPUSH intent :  %s ", intent);
        // The component is re-aimed at JPushIntentService in this package, so the same intent
        // reaches onHandleIntent with its action and extras.
        ComponentName comp = new ComponentName(context.getPackageName(), JPushIntentService.class.getName());
        // Start the service, keeping the device awake while it is launching.
        startWakefulService(context, (intent.setComponent(comp)));
    }


}
