/*
 * Tests MessengingActivity on order 9's chat after customer 42 has logged in and synced to
 * sequence 8. openChat runs before each test: it opens the chat through DeepLink.getMessenger and
 * types "Hello driver" without sending. The tests cover a send the stub echoes back, a send with
 * the connection down, the max id of a history request posted on the app bus, a recording whose
 * MediaRecorder.stop throws, and the chat of an order not stored. sent() finds the typed message
 * in the adapter and fails if it appears twice.
 */
package com.belvenex.customer.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaRecorder;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvenex.common.AppState;
import com.belvenex.common.DeepLink;
import com.belvenex.common.dao.Messenger;
import com.belvenex.customer.App;
import com.belvenex.customer.R;
import com.belvenex.customer.StubRule;
import com.belvenex.messenger.MessengerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import reactive.Frame;
import reactive.MsgFeed;
import reactive.MsgString;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessengingActivityTest {

    @Rule public StubRule stub = new StubRule();

    private Activity a;
    private MessengerAdapter adapter;
    private View send;

    /** Logs customer 42 in, waits for the sync, then opens the chat of order 9 as its chat button does. */
    @Before
    public void openChat() throws Exception {
        stub.storeCustomer();
        Robolectric.buildActivity(MyOrdersActivity.class).setup();
        // Waiting for sequence 8 as well as order 9 means the whole sync has finished, not just
        // the part that stored order 9.
        assertTrue(StubRule.await(30000, () -> App.daos() != null && App.daos().daoSession.getOrderStateDao().load(9L) != null
                && RuntimeEnvironment.getApplication().getSharedPreferences("AppState_42", 0).getLong("last_seq_num_42", 0) == 8));
        a = Robolectric.buildActivity(MessengingActivity.class, DeepLink.getMessenger(9)).setup().get();
        adapter = (MessengerAdapter) ((RecyclerView) a.findViewById(R.id.message_list)).getAdapter();
        // Later counts build on this one: a successful send is expected to bring the count to 3.
        assertEquals(2, adapter.getItemCount()); // the seed's two messages of order 9
        ((EditText) a.findViewById(R.id.text_message)).setText("Hello driver");
        send = a.findViewById(R.id.send);
    }

    /**
     * The adapter is iterated as Messenger items; a second match trips assertNull, so a local copy
     * left beside the stub's copy fails the test.
     */
    private Messenger sent() {
        Messenger found = null;
        for (Messenger m : adapter) {
            if (m.getData().contains("Hello driver")) {
                assertNull(found); // shown once
                found = m;
            }
        }
        return found;
    }

    @Test
    public void aTypedMessageReachesTheStubAndShowsOnce() throws Exception {
        send.performClick();
        // the stub's copy carries the topic it gave from route orders/9 and replaces the local one
        assertTrue(StubRule.await(10000, () -> sent() != null && "order-9".equals(sent().getTopic())));
        // Three is the 2 seed messages plus the sent one; if the local copy stayed next to the
        // stub's, the count would be 4.
        assertEquals(3, adapter.getItemCount());
        assertEquals(2, (int) sent().getStatus());
    }

    @Test
    public void aMessageSentWithTheLinkDownStaysShownWithStatus3() throws Exception {
        // Stopping the server drops the connection, and connected() turning false is awaited so
        // that the send happens while offline.
        stub.server.stop();
        assertTrue(StubRule.await(10000, () -> !AppState.getInstance().getLogin().connected()));
        send.performClick();
        assertTrue(StubRule.await(10000, () -> sent() != null && sent().getStatus() == 3));
        StubRule.await(7000, () -> false); // past the frame's 6 s timeout and the first reconnect attempt
        // The status must stay 3 both in the adapter's copy and in the row stored in the Messenger
        // DAO.
        assertEquals(3, (int) sent().getStatus());
        assertEquals(3, (int) App.daos().daoSession.getMessengerDao().load(sent().getId()).getStatus());
    }

    @Test
    public void theHistoryRequestKeepsTheMillisecondIdOfALocalSend() throws Exception {
        long ts = System.currentTimeMillis(); // the id a message sent while offline is stored under
        // The offline message is stored with id and time ts, status 3 and topic order-9, so the
        // history request that refresh sends has to account for it.
        App.daos().daoSession.getMessengerDao().insertOrReplace(new Messenger(ts, 1, ts, 3, "order-9", new MsgString(ts, "Hi", null).toString()));
        // The spy is registered on AppState.bus() only around refresh, so it records the frames
        // posted during that call.
        FeedSpy spy = new FeedSpy();
        AppState.bus().register(spy);
        adapter.refresh();
        AppState.bus().unregister(spy);
        // The first MsgFeed's max must equal ts exactly, proving the millisecond id is passed
        // through unchanged.
        assertEquals(ts, (long) spy.feeds.get(0).getMax());
    }

    /**
     * Collects the MsgFeed payloads of Frame events through its public onEvent(Frame), ignoring
     * frames that carry other data.
     */
    public static class FeedSpy {
        final List<MsgFeed> feeds = new ArrayList<>();
        public void onEvent(Frame f) { if (f.readData() instanceof MsgFeed) feeds.add((MsgFeed) f.readData()); }
    }

    /** MediaRecorder.stop fails as it does when nothing valid was recorded. */
    @Implements(MediaRecorder.class)
    public static class ShadowFailingStop extends ShadowMediaRecorder {
        /**
         * Every stop call throws, so the activity's recording path has to handle the failure.
         */
        @Implementation protected void stop() { throw new IllegalStateException("stop failed"); }
    }

    @Test
    @Config(shadows = ShadowFailingStop.class)
    public void aRecordingWhoseStopFailsUnlocksTheOrientation() throws Exception {
        ((EditText) a.findViewById(R.id.text_message)).setText("");
        // With the text cleared, pressing send starts voice recording, which shows as the speak
        // prompt in touch_feedback.
        send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(StubRule.await(5000, () -> a.getString(R.string.activity_messenging__speak)
                .equals(((TextView) a.findViewById(R.id.touch_feedback)).getText().toString())));
        send.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Releasing the button runs the failing stop, and the requested orientation must still go
        // back to SCREEN_ORIENTATION_SENSOR.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, a.getRequestedOrientation());
    }

    @Test
    public void theChatOfAnOrderNotStoredYetOpens() {
        // Unlike the map, the chat of order 99, which is not stored, must open and stay open.
        assertFalse(Robolectric.buildActivity(MessengingActivity.class, DeepLink.getMessenger(99)).setup().get().isFinishing());
    }
}
