package com.belvenex.common.protocol;

import com.belvenex.common.AppState;
import com.belvenex.common.api.GsonRequest;
import com.belvenex.common.dao.OrderStateDao;
import com.belvenex.customer.App;
import com.belvenex.customer.StubRule;
import com.belvenex.customer.activity.MyOrdersActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import reactive.OrdUpdate;
import reactive.Order;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderHighTest {

    @Rule public StubRule stub = new StubRule();

    @Test
    public void anUpdateWhoseProductCantBeFetchedIsNotStored() throws Exception {
        stub.storeCustomer();
        Robolectric.buildActivity(MyOrdersActivity.class).setup();
        assertTrue(StubRule.await(30000, () -> App.daos() != null && App.daos().daoSession.getOrderStateDao().count() == 5));
        final OrderStateDao dao = App.daos().daoSession.getOrderStateDao();
        String order11 = dao.load(11L).getData();

        // updates as the websocket hands them on, which OrderHigh takes one after the other: first one for a
        // product the stub doesn't have (404), then one for a known product
        AppState.bus().post(new OrdUpdate(GsonRequest.gson.fromJson(order11, Order.class).setId(99L).setProductId(999L)));
        AppState.bus().post(new OrdUpdate(GsonRequest.gson.fromJson(order11, Order.class).setId(100L)));

        // OrderHigh waits up to 10 s for the product, then moves on
        assertTrue(StubRule.await(20000, () -> dao.load(100L) != null));
        assertNull(dao.load(99L));
    }
}
