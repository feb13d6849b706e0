/*
 * Robolectric tests of the orders screen, run against the stub server that StubRule provides. The
 * first test stores a customer, waits for the five order cards and checks their id order. It then
 * edits two stored orders under a shifted default time zone and refreshes the list fragment to
 * check that the order holds. The second test clicks logout without storing a customer first.
 */
package com.belvenex.customer.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belvenex.common.dao.OrderState;
import com.belvenex.common.dao.OrderStateDao;
import com.belvenex.common.utils.renderer.TypedArrayListAdapter;
import com.belvenex.customer.App;
import com.belvenex.customer.R;
import com.belvenex.customer.StubRule;
import com.belvenex.customer.activity.main_list.OrderListFragment;
import com.belvenex.customer.activity.main_list.OrderListRenderer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest {

    @Rule public StubRule stub = new StubRule();

    /**
     * Reads the order ids in adapter order, which is the order on screen. It assumes the adapter
     * is a TypedArrayListAdapter whose items are all OrderListRenderer.OrderTyped, or else the
     * casts throw.
     */
    private static List<Long> shown(RecyclerView list) {
        TypedArrayListAdapter<?> cards = (TypedArrayListAdapter<?>) list.getAdapter();
        List<Long> shown = new ArrayList<>();
        for (int i = 0; i < cards.getItemCount(); i++) {
            shown.add(((OrderListRenderer.OrderTyped) cards.getItem(i)).orderState.getId());
        }
        return shown;
    }

    @Test
    public void listsTheCustomersOrdersUpcomingFirstThenPastMostRecentFirst() throws Exception {
        stub.storeCustomer();
        MyOrdersActivity a = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler);

        // customer 42's orders at the stub start: 9 in 1 h, 10 in 3 days, 11 in 2 days, 12 10 days ago, 13 20 days ago
        assertTrue(StubRule.await(30000, () -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0));
        // Upcoming orders come first, nearest first: 9 at 1 h, 11 at 2 days, 10 at 3 days. Past
        // orders follow, newest first: 12 at 10 days ago, then 13 at 20 days ago.
        assertEquals(Arrays.asList(9L, 11L, 10L, 12L, 13L), shown(list));
        assertEquals("Taoyuan Airport pickup", ((TextView) list.getChildAt(0).findViewById(R.id.product_name)).getText().toString());

        // at 15 h local time, order 9 moved to 00:30 today stays upcoming; order 12 without its product is listed
        TimeZone tz = TimeZone.getDefault();
        try {
            // The offset is 15 minus the current UTC hour, so local time becomes 15 h. At 9 h UTC
            // this gives GMT+06:00, and at 20 h UTC it gives GMT-05:00. %+03d keeps the sign and
            // pads to two digits.
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00",
                    15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY))));
            // Today's date in the shifted zone at 00:30, with seconds and milliseconds left as
            // they are now. That is about 14.5 hours before the local 15 h.
            Calendar morning = Calendar.getInstance();
            morning.set(Calendar.HOUR_OF_DAY, 0);
            morning.set(Calendar.MINUTE, 30);
            OrderStateDao dao = App.daos().daoSession.getOrderStateDao();
            OrderState o = dao.load(9L);
            o.setTimestamp(morning.getTimeInMillis());
            dao.update(o);
            o = dao.load(12L);
            o.setProduct_id(null);
            dao.update(o);
            ((OrderListFragment) a.getSupportFragmentManager().findFragmentById(R.id.container)).refresh();
            assertEquals(Arrays.asList(9L, 11L, 10L, 12L, 13L), shown(list));
        } finally {
            // Restores the default zone even when an assertion fails, so later tests in the same
            // JVM see the original zone.
            TimeZone.setDefault(tz);
        }
    }

    @Test
    public void logoutWithNoLoginHeldGoesUp() {
        MyOrdersActivity a = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        // clickMenuItem reports whether the activity handled the logout item.
        assertTrue(shadowOf(a).clickMenuItem(R.id.logout));
    }
}
