/*
 * Robolectric tests of the per-user database. One test parses an order update frame, stores an
 * OrderState with its product and supplier, and checks that a reload resolves the relations, the
 * status and the start date. The other checks that two Drivers with the same id count as one in a
 * HashSet.
 */
package com.belvenex.common.dao;

import com.belvenex.common.api.GsonRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import reactive.OrdUpdate;
import reactive.Order;
import reactive.OrderStatus;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OrderStateDaoTest {

    @Test
    public void anUpdatedOrderLoadsBackWithItsRelationsAndStatus() {
        OrdUpdate upd = (OrdUpdate) reactive.Frame.readData("o[\"reactive.OrdUpdate\",{\"order\":{\"id\":\"12\",\"status\":\"started\","
                + "\"supplier_id\":\"7\",\"product_id\":[\"3\"],\"start_date\":[\"1700000000000\"]}}]");
        Order o = upd.getOrder();
        Daos daos = Daos.getUserDB(RuntimeEnvironment.getApplication(), 42L);
        // Product 3 and supplier 7 match product_id and supplier_id in the frame, so the reloaded
        // order can resolve both relations.
        daos.product.insertOrReplace(new Product(3L, "{\"en\":\"Airport transfer\"}", null, null, null, "airport", null, null, null, true, false));
        daos.daoSession.getSupplierDao().insertOrReplace(new Supplier(7L, "{\"en\":\"Sun Fleet\"}", null, null, null, null));
        OrderState m = new OrderState();
        m.setId(o.getId());
        m.setStatus(o.getStatus());
        // The whole Order is stored as JSON, which the final assertion reads back through
        // getOrder.
        m.setData(GsonRequest.gson.toJson(o));
        m.setStart_date(o.getStartDate());
        m.setProduct_id(o.getProductId());
        m.setSupplier_id(o.getSupplierId());
        daos.daoSession.getOrderStateDao().insertOrReplace(m);

        // A second getUserDB call for the same user 42 has to see the row written through the
        // first one.
        OrderState back = Daos.getUserDB(RuntimeEnvironment.getApplication(), 42L).daoSession.getOrderStateDao().load(12L);
        assertEquals("airport", back.getProduct().getCategory());
        // The supplier's name is stored as JSON keyed by language; the assertion expects its
        // English text.
        assertEquals("Sun Fleet", back.getSupplier().getFleetName());
        assertEquals(OrderStatus.started, back.getSafeStatus());
        assertEquals(Long.valueOf(1700000000000L), back.getOrder().getStartDate());
    }

    @Test
    public void driversWithTheSameIdAreOneKey() {
        // Two Drivers with id 5 must be equal with equal hash codes, or the set would hold 2.
        assertEquals(1, new HashSet<>(Arrays.asList(new Driver(5L), new Driver(5L))).size());
    }
}
