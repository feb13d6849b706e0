package com.belvenex.customer.activity;

import android.view.View;
import android.widget.EditText;

import com.belvenex.common.DeepLink;
import com.belvenex.customer.App;
import com.belvenex.customer.R;
import com.belvenex.customer.StubRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Rule public StubRule stub = new StubRule();

    @Test
    public void anEditedFlightNumberReachesTheStubsOrder() throws Exception {
        stub.storeCustomer();
        Robolectric.buildActivity(MyOrdersActivity.class).setup();
        assertTrue(StubRule.await(30000, () -> App.daos() != null && App.daos().daoSession.getOrderStateDao().count() == 5));

        // order 11 (new, airport pickup, flight CI101)
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, DeepLink.getOrderDetail(11)).setup().get();
        View fab = d.findViewById(R.id.fab);
        fab.performClick(); // edit
        StubRule.await(300, () -> false);
        ((EditText) d.findViewById(R.id.flight_edit)).setText("CI103");
        fab.performClick(); // tick: CsmCustomerMeta

        // the stub takes the meta and sends the order back as an OrdUpdate, which OrderHigh stores
        assertTrue(StubRule.await(10000, () -> App.daos().daoSession.getOrderStateDao().load(11L).getData().contains("\"flight_no\":[\"CI103\"]")));
        assertEquals(d.getString(R.string.order_detail__update_success_toast), ShadowToast.getTextOfLatestToast());
    }
}
