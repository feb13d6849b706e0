/*
 * Turns incoming chat messages into one grouped system notification. Each text or audio message
 * from someone else is appended as JSON to a Notifications row keyed by topic, flagged and saved.
 * It also queues a Notify event 3 seconds later. The notified flag coalesces that burst: the first
 * Notify or SkfComplete to arrive reads every flagged row and shows one inbox-style notification.
 * Later events return early until another message arrives. During a first login, messages are
 * ignored until the sync completes.
 */
package com.belvenex.customer.protocol;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.belvenex.common.AppState;
import com.belvenex.common.DeepLink;
import com.belvenex.common.Login;
import com.belvenex.common.dao.Notif;
import com.belvenex.common.dao.Notifications;
import com.belvenex.common.dao.NotificationsDao;
import com.belvenex.common.protocol.BaseProtocol;
import com.belvenex.customer.R;
import com.belvenex.customer.activity.MessengingActivity;

import java.text.DateFormat;
import java.util.List;

import reactive.Event;
import reactive.MsgAudio;
import reactive.MsgMeta;
import reactive.MsgString;
import reactive.Role;
import reactive.SkfComplete;

public class CustomerNotificationsLow extends BaseProtocol {

    private static final int P_CANCEL_ORDER = 1;
    private static final int P_V_DECLINE = 1;
    private static final int P_CUS_META = 5;
    private static final int P_CUS_MESS = 1;


    private static final int P_CANCEL_PICKUP = P_CANCEL_ORDER;
    private static final int P_MESSAGE = P_CUS_MESS;
    private static final int P_NEW = 1;
    private static final int NOTIF_ID = 388393;

    public static final String XARG_CLEAR_NOTIFICATION = "xarg_clear_notifications";

    private NotificationManager mNotificationManager;
    private DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
    /**
     * Set by addNotifs and cleared by doNotif, so a display happens only after a message was added
     * since the last one.
     */
    private boolean notified = false;
    /**
     * Becomes true after the first SkfComplete; until then skipNotif drops messages during a first
     * login.
     */
    private boolean syncComplete;

    public CustomerNotificationsLow(Context ctx) {
        super(ctx);
        mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public NotificationsDao dao() {
        return AppState.daos().daoSession.getNotificationsDao();
    }

    /**
     * Milliseconds before the queued Notify is delivered. Messages arriving within that window
     * share one display.
     */
    private static final long NOTIF_DELAY = 3000;

    public void onEventBackgroundThread(SkfComplete e) {
        log.d("Got SkfComplete");
        doNotif();
        // Set after doNotif, so that call still sees the earlier sync state.
        syncComplete = true;
    }

    public void onEventBackgroundThread(Notify n) {
        log.d("Got notify");
        doNotif();
    }

    public void doNotif() {
        log.d("do notif " + notified);

        // Returns early when no message was added since the last display. Clearing the flag first
        // makes later queued Notify events do nothing.
        if (!notified)
            return;
        notified = false;

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(ctx)
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .setVibrate(new long[]{300L, 300L})
                        .setAutoCancel(true);

        // Query the notifications having flag 4 set

        String query = String.format(" WHERE ( %s & %s ) > 0", NotificationsDao.Properties.Flags.columnName, Notifications.FLAG_NOTIFIED);
        // Loads rows whose flags share a bit with FLAG_NOTIFIED.
        List<Notifications> notifs = dao().queryRaw(query);
        if (notifs.size() == 0) {
            log.d("Nothing to notify %s", notifs);
            return;
        }
        log.d("Running to display notifs:", Event.gson.toJson(notifs));

        boolean abort = false;
        try {

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            int nbNotifs = 0;
            Notifications nn = null;
            // Each stored message becomes one inbox line, and nbNotifs counts messages rather than
            // rows. For example, two rows holding 2 and 3 messages give 5 lines and a count of 5.
            for (Notifications n : notifs) {
                for (Notif x : getNotifs(n)) {
                    nn = n; // Last notification holding at least one message
                    nbNotifs++;
                    inboxStyle.addLine(x.text);
                }
            }

            inboxStyle
                    .setBigContentTitle(ctx.getResources().getQuantityString(R.plurals.customer_notification__you_have_n_messages__pimessages, nbNotifs, nbNotifs))
                    .setSummaryText(ctx.getResources().getQuantityString(R.plurals.customer_notification__you_have_n_messages__pimessages, nbNotifs, nbNotifs));

            mBuilder.setContentTitle(ctx.getResources().getQuantityString(R.plurals.customer_notification__you_have_n_messages__pimessages, nbNotifs, nbNotifs))
                    .setStyle(inboxStyle);

            Intent i = new Intent(ctx, MessengingActivity.class);
            // nn stays null when no flagged row holds any message, and then nothing is posted.
            if (nn == null)
                abort = true;
            else {
                // An id such as order-42 becomes the deep-link route orders/42. Other ids keep the
                // plain MessengingActivity intent.
                if (nn.getId().startsWith("order-")) {
                    String route = nn.getId().replace("order-", "orders/");
                    i = DeepLink.getMessenger(route, nn.getId(), "");
                }
                // The extra is added to whichever intent is used, deep link or default.
                i.putExtra(XARG_CLEAR_NOTIFICATION, true);

                // FLAG_CANCEL_CURRENT replaces any earlier pending intent with this request code,
                // so the newest extras are used.
                PendingIntent contentIntent = PendingIntent.getActivity(ctx, NOTIF_ID, i, PendingIntent.FLAG_CANCEL_CURRENT);
                mBuilder.setContentIntent(contentIntent);
            }

        } catch (Exception e) {
            log.e(e);
        } finally {
            // Posts even when an exception was caught above, using whatever the builder already
            // holds; only abort skips it.
            if (!abort) {
                mBuilder.build();
                log.d("Do notify");
                mNotificationManager.notify(NOTIF_ID, mBuilder.build());
            } else log.d("Abort notify");
        }
    }

    /**
     * A row with null messages yields an empty array, adding no lines.
     */
    private Notif[] getNotifs(Notifications notification) {
        if (notification.getMessages() == null)
            return new Notif[]{};
        return Event.gson.fromJson(notification.getMessages(), Notif[].class);
    }

    /**
     * Decodes the row's JSON array, appends notif at the end and re-encodes it. For example, two
     * stored messages become three. It changes only the row object, so the caller must save it. It
     * also raises notified and queues a Notify.
     */
    private Notifications addNotifs(Notifications notification, Notif notif) {
        notified = true;
        log.d("Add notification " + notif.text);
        Notif[] array;
        if (TextUtils.isEmpty(notification.getMessages()))
            array = new Notif[]{notif};
        else {
            array = Event.gson.fromJson(notification.getMessages(), Notif[].class);
            Notif[] narray = new Notif[array.length + 1];
            System.arraycopy(array, 0, narray, 0, array.length);
            narray[array.length] = notif;
            array = narray;
        }
        notification.setMessages(Event.gson.toJson(array));
        state.postDelayedMessage(new Notify(), NOTIF_DELAY);
        return notification;
    }

    /**
     * Skips only when the login is a first login and no SkfComplete has arrived yet.
     */
    private boolean skipNotif() {
        Login login = AppState.getInstance().getLogin();

        boolean skip = (login.isFirstLogin() && !syncComplete);

        log.d("DoSkip(first=%s, syncc = %s)", login.isFirstLogin(), syncComplete);
        return skip;
    }

    public void onEventBackgroundThread(final MsgString msg) {
        onMessage(msg, msg.process_status, msg.getMeta(), msg.getMsg());
    }

    public void onEventBackgroundThread(final MsgAudio msg) {
        // Audio messages use a fixed text in place of their content.
        onMessage(msg, msg.process_status, msg.getMeta(), "You have a voice message");
    }

    /**
     * A process status equal to P_MESSAGE (1) is ignored; any other status is considered for
     * notification. Errors while loading or saving the row are logged and swallowed.
     */
    public void onMessage(final Event msg, int pstatus, final MsgMeta meta, String data) {
        if (skipNotif()) {
            return;
        }

        log.i("Get MsgString %s", pstatus);

        switch (pstatus) {
            case P_MESSAGE:
                break;
            default:
                try {
                    // The topic id is the row key; a topic seen for the first time gets a new row.
                    Notifications notif = dao().load(meta.getTopicId());
                    if (notif == null) {
                        notif = new Notifications(meta.getTopicId());
                    }

                    // Don't notify because we just sent it!
                    if (meta.getSender().getRole().equals(Role.customer.toString()) && meta.getSender().getId().longValue() == state.getLogin().getId()) {
                        log.d("Self message no notif");
                    } else {
                        log.d("incoming message -> notif");
                        notif.and(Notifications.FLAG_MESSAGE).and(Notifications.FLAG_NOTIFIED);
                        addNotifs(notif, new Notif(P_MESSAGE, Notifications.FLAG_MESSAGE, meta.getSender().getName() + ": " + data, R.drawable.ic_launcher));
                        // Saves the updated flags and message list, whether the row is new or
                        // existing.
                        dao().insertOrReplace(notif);
                    }
                } catch (Exception e) {
                    log.e(e, "Error registering the notification");
                }
        }
    }

    /**
     * Marker event delivered back to this class after NOTIF_DELAY to trigger doNotif.
     */
    private class Notify {
    }
}
