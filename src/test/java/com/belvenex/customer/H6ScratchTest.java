package com.belvenex.customer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.belvenex.common.AppState;
import com.belvenex.common.google.OfflineView;
import com.belvenex.customer.activity.MyOrdersActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class H6ScratchTest {

    @Rule public StubRule stub = new StubRule();

    @Test
    public void scratch() throws Exception {
        ShadowLog.stream = System.out;
        stub.server.appAuth.put("a.com.belvenex.customer", "1500");
        stub.storeCustomer();
        final Activity a = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        final OfflineView ov = new OfflineView(a);
        a.addContentView(ov, new ViewGroup.LayoutParams(100, 100));
        System.out.println("H6 offline visible at start " + (ov.getVisibility() == View.VISIBLE));
        boolean ok = StubRule.await(20000, () -> AppState.getInstance().getLogin() != null && AppState.getInstance().getLogin().connected());
        System.out.println("H6 connected " + ok + " offline gone " + (ov.getVisibility() == View.GONE));
        StubRule.await(2000, () -> false);
        System.out.println("H6 dialog " + ShadowDialog.getLatestDialog() + " showing " + (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        stub.server.stop();
        ok = StubRule.await(5000, () -> !AppState.getInstance().getLogin().connected());
        StubRule.await(500, () -> false);
        System.out.println("H6 dropped " + ok + " offline visible " + (ov.getVisibility() == View.VISIBLE));
        stub.server = StubServer.start();
        long t = System.currentTimeMillis();
        ok = StubRule.await(30000, () -> AppState.getInstance().getLogin().connected());
        System.out.println("H6 reconnected " + ok + " after " + (System.currentTimeMillis() - t) + " offline gone " + (ov.getVisibility() == View.GONE));
    }
}
