/*
 * Runs the sequence-number handshake that keeps the local message and order tables in step with
 * the server, and checks the app version and environment on authentication. A static flag marks a
 * sync as running between the server's SkfSync and SkfComplete. Local data is wiped and the
 * sequence is reset to zero whenever the server's last number is missing or behind ours, or the
 * environment code changes. When the version check finds the app too old, a blocking dialog sends
 * the user to the store or closes the app.
 */
package com.belvenex.common.protocol;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.belvenex.common.AppState;
import com.belvenex.common.R;
import com.belvenex.common.dao.Daos;

import reactive.Authenticated;
import reactive.Frame;
import reactive.SkfComplete;
import reactive.SkfCompleteAck;
import reactive.SkfSync;

public class Sync extends BaseProtocol {

    /**
     * Static, so it is shared by every Sync instance and readable without one.
     */
    private static boolean ongoingSync = false;

    /**
     * Sequence number reported to the server; clearAll resets it to zero.
     */
    private long lastSequenceNumber;

    public static boolean isOngoingSync() {
        return ongoingSync;
    }

    public Sync(Context ctx, long lastSequenceNumber) {
        super(ctx);
        this.lastSequenceNumber = lastSequenceNumber;
    }

    public void onEventBackgroundThread(SkfSync msg) {
        log.d("on sync socket");
        ongoingSync = true;
        // Example: a server last of 40 with a local value of 55 wipes local data, so the reply
        // below carries 0.
        if (msg.getLast() == null || msg.getLast() < lastSequenceNumber) {
            clearAll();
        }
        // The reply frame echoes the local sequence after any reset.
        eb.post(new Frame(new SkfSync(lastSequenceNumber), ""));
    }

    /**
     * Async mode runs this on a pooled thread, not the single background thread that handles
     * SkfSync.
     */
    public void onEventAsync(SkfComplete msg) {
        log.d("on sync socket");
        ongoingSync = false;
        AppState s = AppState.getInstance();
        if (s != null) {
            // When the numbers agree, the value is persisted again and acknowledged; on a mismatch
            // the server's number is adopted and no acknowledgement is sent.
            if (msg.getLast() == s.getLastSequenceNumber()) {
                s.persistLastSequenceNumber(s.getLastSequenceNumber());
                eb.post(new Frame(new SkfCompleteAck(s.getLastSequenceNumber()), ""));
            } else {
                s.persistLastSequenceNumber(msg.getLast());
                log.i("Sync discrepancy, current last (%s) while server claim (%s)", s.getLastSequenceNumber(), msg.getLast());
            }
        }
    }

    public void onEventBackgroundThread(Authenticated msg) {
        log.d("on authenticated");
        final AppState state = AppState.getInstance();
        if (state != null && state.getCurrentActivity() != null) {
            if (msg.getAppAuth() != null) {
                // The minimum version is looked up in the app auth map under a. followed by the
                // application id; a missing or non-numeric value makes parseInt throw, and only a
                // warning is logged.
                String minver = (String) msg.getAppAuth().get("a." + AppState.APPLICATION_ID);
                try {
                    Integer version = Integer.parseInt(minver);
                    // Only a required version strictly above this build's code triggers the
                    // dialog.
                    if (version > AppState.VERSION_CODE) {
                        // A dialog is built and shown on the main thread, not on this background one.
                        state.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                final AlertDialog ad = new AlertDialog.Builder(state.getCurrentActivity())
                                        .setMessage(R.string.logout_version_too_old)
                                        .setCancelable(false)
                                        .setPositiveButton(android.R.string.ok, null)
                                        .create();
                                ad.setOnShowListener(new DialogInterface.OnShowListener() {
                                    @Override
                                    public void onShow(DialogInterface dialog) {
                                        // The button's click listener is replaced once the dialog
                                        // shows, so tapping OK no longer dismisses the
                                        // non-cancelable dialog; the only ways out are the store
                                        // or closeAll.
                                        Button b = ad.getButton(AlertDialog.BUTTON_POSITIVE);
                                        b.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                if (state.hasPlayService()) {
                                                    final String appPackageName = AppState.APPLICATION_ID;
                                                    try {
                                                        // Opens the store page through the market scheme; if
                                                        // no app handles it, or Play services are absent,
                                                        // the app is closed instead.
                                                        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                                                    } catch (ActivityNotFoundException anfe) {
                                                        state.closeAll(0);
                                                    }
                                                } else {
                                                    state.closeAll(0);
                                                }
                                            }
                                        });
                                    }
                                });
                                ad.show();
                            }
                        }, 0);
                    }
                } catch (Exception e) {
                    log.w("Can't read version {}", minver);
                }
            }
        }

        AppState s = AppState.getInstance();
        if (s != null) {
            String ec = s.getEnvCode();
            // A first authentication with no stored environment code also wipes local data.
            if (ec == null || !msg.getEnvCode().equals(ec)) {
                clearAll();
                s.setEnvCode(msg.getEnvCode());
            }
        }
    }

    private void clearAll() {
        AppState s = AppState.getInstance();
        Daos daos = AppState.daos();
        // Does nothing unless both AppState and the DAOs exist, so the sequence is only reset
        // together with the tables.
        if (s != null && daos != null) {
            daos.daoSession.getMessengerDao().deleteAll();
            daos.daoSession.getOrderStateDao().deleteAll();

            lastSequenceNumber = 0;
            s.persistLastSequenceNumber(lastSequenceNumber);
        }
    }
}
