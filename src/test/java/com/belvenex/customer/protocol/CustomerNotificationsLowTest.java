/*
 * Robolectric tests of chat-message notifications fed by the stub server. The first test waits for
 * the sync, has the stub send driver messages on orders 10 and 9, and checks that one grouped
 * notification counts them. It also checks the stored JSON of order 9's latest message and that
 * the tap opens order 9's chat, which clears both topics. The second test posts AppStarted by hand
 * and opens a chat from a link once the first sync has stored order 9.
 */
package com.belvenex.customer.protocol;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.belvenex.common.AppState;
import com.belvenex.common.bus.Command;
import com.belvenex.common.dao.Notifications;
import com.belvenex.customer.App;
import com.belvenex.customer.R;
import com.belvenex.customer.StubRule;
import com.belvenex.customer.activity.MessengingActivity;
import com.belvenex.customer.activity.MyOrdersActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerNotificationsLowTest {

    @Rule public StubRule stub = new StubRule();

    @Test
    public void aDriverMessageAfterTheSyncIsNotifiedAndItsTapOpensTheChat() throws Exception {
        stub.storeCustomer();
        Robolectric.buildActivity(MyOrdersActivity.class).setup();
        final Context app = RuntimeEnvironment.getApplication();
        // The sync counts as finished when order 9 is stored and customer 42's saved sequence
        // number, in the preferences file AppState_42, reaches 8.
        assertTrue(StubRule.await(30000, () -> App.daos() != null && App.daos().daoSession.getOrderStateDao().load(9L) != null
                && app.getSharedPreferences("AppState_42", 0).getLong("last_seq_num_42", 0) == 8));

        stub.server.driverMessage(10, "Gate 3");
        stub.server.driverMessage(9, "On my way");
        final ShadowNotificationManager nm = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Two messages on two orders give a single notification whose title counts both.
        assertTrue(StubRule.await(10000, () -> nm.size() == 1 && title(nm).equals("You have 2 messages")));
        // The order-9 row holds a one-item JSON list with prio 1, typ 8, the launcher icon's
        // resource id, and the text prefixed by the sender's name.
        assertEquals("[{\"prio\":1,\"typ\":8,\"icon\":" + R.drawable.ic_launcher + ",\"text\":\"Chen Ming: On my way\"}]",
                App.daos().daoSession.getNotificationsDao().load("order-9").getMessages());
        // held, so the DAO's session keeps it cached
        Notifications order10 = App.daos().daoSession.getNotificationsDao().load("order-10");

        // the tap opens the chat of the last topic with a message
        Intent tap = shadowOf(nm.getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The saved intent inside the notification's pending intent targets the chat screen.
        assertEquals(MessengingActivity.class.getName(), tap.getComponent().getClassName());
        Activity chat = Robolectric.buildActivity(MessengingActivity.class, tap).setup().get();
        assertEquals("Taoyuan Airport pickup", chat.getTitle().toString());
        // Three messages: the seed's two messages of order 9 plus "On my way".
        assertEquals(3, ((RecyclerView) chat.findViewById(R.id.message_list)).getAdapter().getItemCount());
        // Opening the chat empties the stored messages of order 9.
        assertTrue(TextUtils.isEmpty(App.daos().daoSession.getNotificationsDao().load("order-9").getMessages()));

        // opening it cleared the other topic too: a later message there counts only itself
        stub.server.driverMessage(10, "Gate 5");
        // One new message on order 10 gives a count of one, which shows that order 10's earlier
        // "Gate 3" was cleared as well.
        assertTrue(StubRule.await(10000, () -> title(nm).equals("You have 1 message")));
        // Read from the object held since before the tap, without reloading it.
        assertFalse(order10.getMessages().contains("Gate 3"));
    }

    private static String title(ShadowNotificationManager nm) {
        // Expects at least one posted notification with a title extra.
        return nm.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString();
    }

    @Test
    public void aTappedNotificationOnAColdStartShowsTheChat() throws Exception {
        stub.storeCustomer();
        AppState.appbus().post(new Command.AppStarted()); // as App.onCreate does when the process starts
        // a new device's orders come with the first sync
        assertTrue(StubRule.await(30000, () -> App.daos() != null && App.daos().daoSession.getOrderStateDao().load(9L) != null));
        // The link names order 9 in its path and the topic in its query, as a notification tap
        // after a cold start would.
        Activity chat = Robolectric.buildActivity(MessengingActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("dtapp://www.ride-service.example/messages/orders/9?topic=order-9"))).setup().get();
        final RecyclerView list = (RecyclerView) chat.findViewById(R.id.message_list);
        assertTrue(StubRule.await(30000, () -> list.getAdapter().getItemCount() == 2)); // the seed's two messages of order 9
    }
}
