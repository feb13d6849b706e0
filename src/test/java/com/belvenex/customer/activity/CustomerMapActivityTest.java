/*
 * Exercises CustomerMapActivity for order 9 against the stub after customer 42 has logged in and
 * order 9 has synced. Markers are counted from the log lines Robolectric captures under the tag
 * GoogleMap, so the tests depend on each addMarker call being logged there. The tests request a
 * pickup at a fixed location and cancel it, feed a location for a driver of another order, and
 * open the map of an order that is not stored.
 */
package com.belvenex.customer.activity;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.belvenex.common.DeepLink;
import com.belvenex.customer.App;
import com.belvenex.customer.R;
import com.belvenex.customer.StubRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import reactive.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomerMapActivityTest {

    @Rule public StubRule stub = new StubRule();

    /** Logged in and synced, the map of the started order 9 (vehicle 31, RAB-1234) opens as the detail's button does. */
    private CustomerMapActivity openMap() throws Exception {
        stub.storeCustomer();
        Robolectric.buildActivity(MyOrdersActivity.class).setup();
        // The map is opened only once order 9 is in the local DAO, since the activity closes
        // itself for an order it cannot load.
        assertTrue(StubRule.await(30000, () -> App.daos() != null && App.daos().daoSession.getOrderStateDao().load(9L) != null));
        return Robolectric.buildActivity(CustomerMapActivity.class, DeepLink.getOrderMap(9)).setup().get();
    }

    /**
     * Counts GoogleMap log lines that start with "addMarker Marker[" followed by the title; an
     * empty title counts every marker added.
     */
    private static int markersAdded(String title) {
        int n = 0;
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("GoogleMap")) if (i.msg.startsWith("addMarker Marker[" + title)) n++;
        return n;
    }

    @Test
    public void aLockedSpotIsRequestedAndCancelled() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(25.0777);
        here.setLongitude(121.2328);
        here.setTime(System.currentTimeMillis());
        // The last known GPS fix is seeded before the map opens, and the request is expected at
        // these coordinates within 1e-4 degrees.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        final CustomerMapActivity a = openMap();
        final View marker = a.findViewById(R.id.locationMarker), waiting = a.findViewById(R.id.dismiss_card);

        // Tapping the location marker and then the confirm card's accept button sends the pickup
        // request.
        marker.performClick();
        a.findViewById(R.id.confirm_card).findViewById(R.id.button_accept).performClick();
        // the stub's OrdUpdate carries the order in req_pu at the camera's spot
        assertTrue(StubRule.await(10000, () -> "req_pu".equals(App.daos().daoSession.getOrderStateDao().load(9L).getStatus())));
        Order o = App.daos().daoSession.getOrderStateDao().load(9L).getOrder();
        assertEquals(25.0777, o.getLocation().getLat(), 1e-4);
        assertEquals(121.2328, o.getLocation().getLng(), 1e-4);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        assertEquals(a.getString(R.string.map_driver_coming_text), ((TextView) a.findViewById(R.id.map_driver_coming_text)).getText().toString());

        // Cancelling must return the order to started, show the marker again and hide the waiting
        // card.
        waiting.findViewById(R.id.button_cancel).performClick();
        assertTrue(StubRule.await(10000, () -> "started".equals(App.daos().daoSession.getOrderStateDao().load(9L).getStatus())
                && marker.getVisibility() == View.VISIBLE && waiting.getVisibility() == View.GONE));
    }

    @Test
    public void aDriverOfAnotherOrderAddsNoMarker() throws Exception {
        openMap();
        // on resume CsmRefreshMap brings the order's driver
        assertTrue(StubRule.await(10000, () -> markersAdded("RAB-1234") == 1));
        int markers = markersAdded("");

        stub.server.driverLocation(32, 25.05f, 121.52f); // RAC-5678 drives order 10 of the same customer
        assertTrue(StubRule.await(10000, () -> {
            // The MarkerManager log line with the latitude proves the location was received, so an
            // unchanged marker count afterwards means it was ignored rather than not yet
            // delivered.
            for (ShadowLog.LogItem i : ShadowLog.getLogsForTag("MarkerManager")) if (i.msg.contains("25.05")) return true;
            return false;
        }));
        assertEquals(markers, markersAdded(""));
    }

    @Test
    public void theMapOfAnOrderNotStoredClosesItself() throws Exception {
        openMap();
        // Calling create() is enough here: order 99 is not stored, so the activity finishes during
        // onCreate.
        assertTrue(Robolectric.buildActivity(CustomerMapActivity.class, DeepLink.getOrderMap(99)).create().get().isFinishing());
    }
}
