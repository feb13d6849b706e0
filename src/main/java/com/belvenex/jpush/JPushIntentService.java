/*
 * Handles JPush intents that JPushReceiver forwards, on the IntentService worker thread. A
 * registration-id action hands the id to JPushService.currentService. A custom message whose
 * extras say sync "now" posts a login request for the given uid and keeps the wakeful intent held
 * until an SkfCompleteAck listener or an AbortSync event releases it. Every other path releases
 * the intent at the end of onHandleIntent. The service is on AppState.bus() between onCreate and
 * onDestroy, so onEventMainThread can receive AbortSync.
 */
package com.belvenex.jpush;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.belvenex.common.AppState;
import com.belvenex.common.Login;
import com.belvenex.common.utils.LogUtil;

import java.util.Map;

import reactive.Event;
import reactive.SkfCompleteAck;

public class JPushIntentService extends IntentService {

    static private LogUtil log = LogUtil.tagOf(JPushIntentService.class);
    String TAG = "dt_gcm";
    private NotificationManager mNotificationManager;
    private static int mid = 10;


    public JPushIntentService() {
        super("jpushIntentService");

    }

    @Override
    public void onCreate() {
        super.onCreate();
        log.d("Create jpush intent service");
        AppState.bus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        log.d("Destroy jpush intent service");
        AppState.bus().unregister(this);
    }

    /**
     * Wraps the held intent so the timeout handler can release the same wake lock that the sync
     * path kept.
     */
    private class AbortSync {
        public AbortSync(Intent intent) {
            this.intent = intent;
        }

        public Intent intent;

    }

    /**
     * Stops a second sync from starting while one is pending. It is set on a "now" command and
     * cleared by the ack, by the abort event, or by a failed login post.
     */
    private boolean syncInProgress = false;


    @Override
    protected void onHandleIntent(final Intent intent) {
        Bundle bundle = intent.getExtras();

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
            log.d("Got registration id %s for current service %s", regId, JPushService.currentService);

            // currentService is the static instance set by the JPushService constructor, and the
            // new id reaches its listener through it.
            JPushService.currentService.register(JPushService.TYP_JPUSH, regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

            log.d("[MyReceiver] message received : " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            if (!bundle.isEmpty()) {
                bundle.getString(JPushInterface.EXTRA_MESSAGE);
                // The extras JSON may hold "sync" and "uid"; a missing "uid" throws below and goes
                // to the catch, which releases the intent.
                Map myjson = Event.gson.fromJson(bundle.getString(JPushInterface.EXTRA_EXTRA), Map.class);

                String sync = (String) myjson.get("sync");

                Log.d(TAG, "Received: " + myjson.toString());
                if ("now".equals(sync) && syncInProgress == false) {
                    syncInProgress = true;
                    // The listener unregisters itself on the first ack, so only one completion is
                    // handled per sync, and it releases the intent that this call captured.
                    Object ackListener = new Object() {
                        @SuppressWarnings("unused")
                        public void onEventBackgroundThread(SkfCompleteAck m) {
                            log.d("SyncComplete after gcm");
                            syncInProgress = false;
                            AppState.bus().unregister(this);

                            JPushReceiver.completeWakefulIntent(intent);
                        }

                    };
                    AppState.bus().register(ackListener);
                    log.d("Receive JPush sync now command");
                    // Fallback: the AbortSync built with this intent is handed over with a 30000
                    // delay, so the wake lock is released even if no ack ever comes.
                    AppState.getInstance().postDelayedMessage(new AbortSync(intent), 30000);
                    try {
                        AppState.appbus().post(new Login.RequestLogin(Long.parseLong(myjson.get("uid").toString())));
                        // Returning skips the release at the end, so the intent stays held until
                        // the ack or the abort event.
                        return;
                    } catch (Exception e) {
                        // No login is asked for, so no ack comes: the listener goes and the intent
                        // is released below.
                        log.e(e);
                        syncInProgress = false;
                        AppState.bus().unregister(ackListener);
                    }
                }
            }
        }


        // Reached for registration ids, for messages without a "now" sync, for commands that
        // arrive while a sync is pending, and after a failed login post.
        log.d("Release intent");
        JPushReceiver.completeWakefulIntent(intent);

    }


    /**
     * Main-thread handler for the delayed AbortSync. It clears the flag and releases the intent
     * stored in the event.
     */
    public void onEventMainThread(AbortSync s) {
        log.i("Abord sync release intent");
        syncInProgress = false;
        JPushReceiver.completeWakefulIntent(s.intent);
    }

}
