/*
 * Turns each order update from the server into a local OrderState row, plus a Client row for its
 * customer contact. The handler runs on the bus background thread and blocks there for up to ten
 * seconds while it confirms that the order's supplier and product exist. It checks the local DAO
 * first and otherwise sends a Volley request on the app queue. Rows are written and an Updated
 * event is posted only after both confirmations arrive.
 */
package com.belvenex.common.protocol;

import android.content.Context;

import com.android.volley.Response;
import com.belvenex.common.AppState;
import com.belvenex.common.api.AbstractApi;
import com.belvenex.common.api.GsonRequest;
import com.belvenex.common.api.ProductsApi;
import com.belvenex.common.api.SuppliersApi;
import com.belvenex.common.dao.Client;
import com.belvenex.common.dao.OrderState;
import com.belvenex.common.dao.OrderStateDao;
import com.belvenex.common.dao.Product;
import com.belvenex.common.dao.Supplier;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import reactive.CustomerContact;
import reactive.OrdUpdate;
import reactive.Order;
import reactive.Vehicle;
import reactive.VehicleStatus;

public class OrderHigh extends BaseProtocol {

    public OrderHigh(Context ctx) {
        super(ctx);
    }

    public void onEventBackgroundThread(OrdUpdate upd) {
        final Order o = upd.getOrder();
        log.d("Get OrdUpdate %s :: %s", upd.process_status, o.getId());


        OrderStateDao dao = AppState.daos().daoSession.getOrderStateDao();

        // The whole order is also kept as JSON in the data column; timestamp and start date both
        // take the order's start date.
        final OrderState m = new OrderState();
        m.setId(o.getId());
        m.setStatus(o.getStatus());
        m.setData(GsonRequest.gson.toJson(o));
        m.setTimestamp(o.getStartDate());
        m.setStart_date(o.getStartDate());
        m.setProduct_id(o.getProductId());
        m.setSupplier_id(o.getSupplierId());
        // Search key joining cart number, cart id, manager memo and customer service memo with a
        // pipe. For example, cart 12, id 34 and memos A and B give 12|34|A|B, and a null part is
        // appended as the text null.
        m.setIdx(
                new StringBuilder()
                        .append(o.getCartNo()).append("|")
                        .append(o.getCartId()).append("|")
                        .append(o.getManagerMemo()).append("|")
                        .append(o.getCsMemo()).toString());

        // The driver list starts with a comma and every driver id is followed by one, so drivers 7
        // and 9 give ,7,9, and an order with no vehicles gives a lone comma.
        StringBuilder sb = new StringBuilder();
        sb.append(",");
        for (Vehicle v : o.getVehicles()) {
            VehicleStatus s = VehicleStatus.fromString(v.getStatus());
            // Declined vehicles are left out; every other status keeps its driver.
            if (!s.equals(VehicleStatus.declined)) {
                sb.append(v.getDriverId()).append(",");
            }
        }
        m.setDriver_ids(sb.toString());

        final CustomerContact cc = o.getCustomerContact();

        m.setCustomer_id(cc.getId());

        final Client c = new Client();
        c.setId(cc.getId());
        c.setEmail(cc.getEmail());
        c.setName(cc.getName());
        c.setPhone(cc.getPhone());

        // store the order only once both supplier and product are available,
        // locally or fetched online; otherwise discard it

        final CountDownLatch cdl = new CountDownLatch(2);

        // One latch count per dependency: a local hit counts down at once, and a miss counts down
        // only when the online response arrives.
        Supplier s = AppState.daos().daoSession.getSupplierDao().load(m.getSupplier_id());
        if (s == null) {
            SuppliersApi
                    .getSupplier(m.getSupplier_id())
                    .withListener(new Response.Listener<SuppliersApi.Supplier>() {
                        @Override
                        public void onResponse(SuppliersApi.Supplier response) {
                            log.d("supplier found online %s", m.getSupplier_id());
                            cdl.countDown();
                        }
                    })
                    .build(state.queue());

        } else {
            log.d("supplier found %s", s.getId());
            cdl.countDown();
        }

        Product p = AppState.daos().daoSession.getProductDao().load(m.getProduct_id());
        if (p == null) {
            ProductsApi
                    .getProduct(m.getOrder().getProductId())
                    .withListener(new Response.Listener<ProductsApi.Product>() {
                        @Override
                        public void onResponse(ProductsApi.Product response) {
                            log.d("product found online %s", m.getProduct_id());
                            cdl.countDown();
                        }
                    })
                    .build(state.queue());
        } else {
            log.d("product found %s", p.getId());
            cdl.countDown();
        }

        // Stays false if the wait is interrupted, which drops the order the same way as a timeout.
        boolean r = false;

        try {
            // Returns false when ten seconds pass with a count still pending, for example an
            // online lookup that has not answered.
            r = cdl.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // The client is written before the order, and the Updated event goes through eb, so it is
        // dropped silently while the protocol is disabled.
        if (r) {
            AppState.daos().daoSession.getClientDao().insertOrReplace(c);
            dao.insertOrReplace(m);
            eb.post(new AbstractApi.Updated<>(m));
        } else {
            log.d("Fail to get supplier or product in time, discard this order " + m.getId());
        }
    }
}
