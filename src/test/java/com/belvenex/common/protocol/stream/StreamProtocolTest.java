/*
 * Robolectric test of StreamProtocol against the stub server. After an automatic login with a
 * stored customer, it opens a "my-orders" stream with at most 2 items per batch. It expects the
 * five orders with ids 9 to 13 in three batches of 2, 2 and 1, then closes the stream and waits
 * for onEOF.
 */
package com.belvenex.common.protocol.stream;

import android.content.Context;

import com.belvenex.common.AppState;
import com.belvenex.customer.App;
import com.belvenex.customer.StubRule;
import com.fasterxml.jackson.core.type.TypeReference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import reactive.OpenStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StreamProtocolTest {

    @Rule public StubRule stub = new StubRule();

    @Test
    public void streamsTheCustomersOrdersInBatchesAndClosesOnEOF() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        stub.storeCustomer();
        App.autologin(ctx);
        // The stream is opened only after the login reports connected, waiting up to 15 s.
        assertTrue(StubRule.await(15000, () -> AppState.getInstance().getLogin().connected()));

        // the caller's part: register the protocol on the login's bus, then open a stream
        StreamProtocol protocol = new StreamProtocol(ctx);
        protocol.enable();
        AppState.bus().register(protocol);
        // These are thread-safe lists because the callbacks fill them while await polls them.
        final List<List<Map<String, Object>>> batches = new CopyOnWriteArrayList<>();
        final List<Boolean> eof = new CopyOnWriteArrayList<>();
        final StreamProtocol.Stream<Map<String, Object>> orders = new StreamProtocol.Stream<Map<String, Object>>(
                "my-orders", "orders", new TypeReference<List<Map<String, Object>>>() {}) {
            // ask() requests the first batch as soon as the stream opens.
            public void onOpen() { ask(); }
            public void onNext(List<Map<String, Object>> data, boolean head) { batches.add(data); }
            public void onEOF() { eof.add(true); }
        };
        // setMaxBatch(2) caps each batch, so five orders arrive as 2, 2 and 1.
        StreamProtocol.openStream(orders, new OpenStream().setMaxBatch(2));
        assertTrue(StubRule.await(10000, () -> orders.isOpen() && batches.size() == 3));

        List<Object> ids = new ArrayList<>();
        for (List<Map<String, Object>> b : batches) for (Map<String, Object> o : b) ids.add(o.get("id"));
        assertEquals(Arrays.<Object>asList("9", "10", "11", "12", "13"), ids);
        // The last batch holds the single leftover order, id 13.
        assertEquals(1, batches.get(2).size());

        // The wait after closing checks both that onEOF ran and that isOpen turned false.
        orders.close();
        assertTrue(StubRule.await(10000, () -> !eof.isEmpty() && !orders.isOpen()));
    }
}
