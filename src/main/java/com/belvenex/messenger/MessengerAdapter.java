/*
 * Backs one topic's conversation list with Messenger rows from the local database and keeps it in
 * step with the server over AppState.bus(). onResume registers for events and refreshes: rows load
 * newest first, the highest and lowest ids are recorded, and a MsgFeed request is posted on the
 * route. onPause unregisters and sets status 1 on all of the topic's rows. Sending goes through
 * sendMessage, which stores and shows the item at once, while incoming MsgString and MsgAudio
 * events for this topic pass through checkMessage into the list.
 */
package com.belvenex.messenger;

import android.app.Activity;
import android.database.SQLException;
import android.view.ViewGroup;

import com.belvenex.common.AppState;
import com.belvenex.common.WebsocketBus;
import com.belvenex.common.dao.Messenger;
import com.belvenex.common.dao.MessengerDao;
import com.belvenex.common.utils.renderer.ArrayListAdapter;
import com.belvenex.common.utils.renderer.RendererVH;
import com.belvenex.messenger.renderer.AbstractMsgRenderer;
import com.belvenex.messenger.renderer.MsgAudioRenderer;
import com.belvenex.messenger.renderer.MsgStringRenderer;
import com.nispok.snackbar.Snackbar;

import de.greenrobot.event.EventBus;

import java.util.List;

import reactive.Event;
import reactive.Frame;
import reactive.MsgAudio;
import reactive.MsgFeed;
import reactive.MsgMeta;
import reactive.MsgString;
import reactive.ResponseListener;

public class MessengerAdapter extends ArrayListAdapter<Messenger> {
    private final String topic;

    /**
     * Highest and lowest loaded ids. They stay 0 until a load returns rows, so the first fetch
     * asks with 0 and 0.
     */
    private Long max = 0L;
    private Long min = 0L;

    private EventBus bus;


    private final Activity activity;
    private MessengerDao dao;
    private final String route;


    public MessengerAdapter(Activity ctx, String topic, String route) {
        super(ctx);
        activity = ctx;
        AppState.getInstance();
        dao = AppState.daos().daoSession.getMessengerDao();
        this.topic = topic;
        this.route = route;

    }

    /**
     * Acquire data from db
     */
    public void refresh() {
        // Sorted newest first, so with ids 1700 and 1500, max becomes 1700 and min 1500. Locally
        // sent rows use their send time as id.
        List<Messenger> itemlist = dao.queryBuilder().orderDesc(MessengerDao.Properties.Timestamp).where(MessengerDao.Properties.Topic.eq(topic)).build().list();
        if (itemlist.size() > 0) {
            max = itemlist.get(0).getId();
            min = itemlist.get(itemlist.size() - 1).getId();
        }
        // The request is only posted here. The list itself is filled from the database on the next
        // line.
        fetch();

        withAll(itemlist);
    }

    /**
     * Fetch list of data from server
     */
    private void fetch() {
        log.i("Fetch(%s,%s,%s", min, max, 10);
        // Ids are sent whole, so ids built from millisecond times keep their value.
        AppState.bus().post(new reactive.Frame(new MsgFeed(
                min,
                max,
                10)
                , route));
    }


    public void onResume() {
        bus = AppState.bus();
        bus.register(this);
        refresh();
    }

    /**
     * Needs a prior onResume for bus to be set. Every row of the topic gets status 1 through raw
     * SQL, and an SQLException is only logged.
     */
    public void onPause() {
        bus.unregister(this);
        try {
            dao.getDatabase().execSQL(String.format("UPDATE %s SET %s=? WHERE %s=?",
                    "MESSENGER", MessengerDao.Properties.Status.columnName, MessengerDao.Properties.Topic.columnName), new Object[]{1, topic});

        } catch (SQLException x) {
            log.d(x, "Error saving notification");

        }

    }


    @Override
    public RendererVH<Messenger> onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        AbstractMsgRenderer vh = null;
        // Type 1 is text and type 2 is audio, matching sendText and sendVoice. Any other type
        // returns no holder.
        switch (viewType) {
            case 1:
                vh = new MsgStringRenderer(viewGroup, 0);
                break;
            case 2:
                vh = new MsgAudioRenderer(viewGroup, 0);
                break;
        }
        return vh;
    }

    @Override
    public int getItemViewType(int position) {
        Messenger item = getItem(position);
        // A missing item reports type 0.
        int type = 0;
        if (item != null) type = item.getType();
        else{
            log.e("Error rendering non existing item %s/%s",position,getItemCount());
        }
        return type;

    }

    /**
     * ts serves as both the row id and the timestamp, and the row starts with status 0. On the
     * three connection errors, the response listener shows a snackbar, marks the row status 3,
     * stores it again and reinserts it. Other errors only show the server message.
     */
    public void sendMessage(Event msg, long ts, int type) {

        final Messenger mm = new Messenger();
        mm.setType(type);


        mm.setTimestamp(ts);
        mm.setStatus(0);

        AppState.bus().post(new Frame(msg, route).withResponseListener(new ResponseListener() {
            @Override
            public void onError(reactive.Error ev, reactive.Frame f) {
                switch (ev.getCode()) {
                    case WebsocketBus.ERROR_NOT_CONNECTION:
                    case WebsocketBus.ERROR_NOT_CONNECTED:
                    case WebsocketBus.ERROR_CLIENT_TIMEOUT:
                        Snackbar.with(activity).text(activity.getString(R.string.messenging_error__no_connection)).show(activity);

                        mm.setStatus(3);
                        dao.insertOrReplace(mm);
                        insert(mm, true);

                        break;
                    default:
                        Snackbar.with(activity).text(activity.getString(R.string.messenging_error__message_not_sent, ev.getMsg())).show(activity);
                }
            }

            @Override
            public void onResponse(Event ev, Frame f) {
            }

        }, 6000));

        // The row is stored and shown right away, without waiting for a server response.
        mm.setId(ts);
        mm.setData(msg.toString());
        dao.insertOrReplace(mm);
        insert(mm, true);
    }

    /**
     * Only process_status 1 acts. The list changes happen on the UI thread because the event
     * handlers call this from a background thread.
     */
    public void checkMessage(final Event msg, int process_status, final long ts, final MsgMeta meta) {
        if (process_status == 1) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // A frame id marks an echo of a sent frame, so the entry keyed by ts is
                    // removed before the stored row goes in.
                    if (msg.getFrame() != null&&msg.getFrame().frameid!=null) {
                        Messenger m = new Messenger();
                        m.setId(ts);
                        delete(m);
                    }
                    if (meta != null && dao != null) {
                        long mid = meta.getMsgid();
                        int i = 0;

                        // Walks the newest-first list to the first id not above mid. For example,
                        // ids [300, 200, 100] with mid 250 give i = 1, between 300 and 200.
                        for (Messenger x : MessengerAdapter.this) {
                            if (x.getId() <= mid) break;
                            i++;
                        }
                        log.d("Insert item at " + i);
                        insertAt((dao.load(mid)), i);
                    }


                }
            });
        }
    }

    public void sendVoice(SVMRecorder rc) {
        // The duration is divided by 1000 and then 1 is added, so 2500 becomes 3 and 3000 becomes
        // 4.
        long t = System.currentTimeMillis();
        sendMessage(
                new MsgAudio(
                        t,
                        rc.getType(),
                        (int) (rc.getDuration() / 1000 + 1),
                        rc.getBase64()),
                t,
                2);
    }


    public void sendText(String s) {
        long t = System.currentTimeMillis();
        sendMessage(new MsgString(t, s, null), t, 1);
    }

    /**
     * The status is 1 only when the event's meta names this topic. Events for other topics reach
     * checkMessage with 0 and are ignored.
     */
    public void onEventBackgroundThread(final MsgString msg) {
        log.i("Get MsgString");
        msg.process_status = 0;
        if (msg.getMeta() != null && msg.getMeta().getTopicId().equals(topic)) {
            msg.process_status = 1;
        }
        checkMessage(msg, msg.process_status, msg.getTs(), msg.getMeta());

    }

    /**
     * Same topic check as the text handler, for audio messages.
     */
    public void onEventBackgroundThread(final MsgAudio msg) {
        log.i("Get msgAudio");
        msg.process_status = 0;
        if (msg.getMeta() != null && msg.getMeta().getTopicId().equals(topic)) {
            msg.process_status = 1;
        }
        checkMessage(msg, msg.process_status, msg.getTs(), msg.getMeta());


    }

}
