/*
 * Drives the customer app's login under Robolectric against the stub server that StubRule starts
 * for each test. A stored account is picked up when MyOrdersActivity opens, and its orders sync
 * into the local order DAO while the acknowledged sequence number is kept in shared preferences.
 * Other tests switch accounts by posting Login.RequestLogin on the app bus, raise the minimum
 * version, and refuse the token with 401. Each test waits with StubRule.await, which runs the main
 * looper until its condition holds or the time runs out.
 */
package com.belvenex.customer;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import android.support.v7.app.AlertDialog;

import com.belvenex.common.AppState;
import com.belvenex.common.Login;
import com.belvenex.customer.activity.MyOrdersActivity;
import com.belvenex.customer.dao.Customer;
import com.belvenex.customer.dao.Daos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomerLoginTest {

    @Rule public StubRule stub = new StubRule();

    @Test
    public void aStoredCustomerLogsInAuthenticatesAndSyncs() throws Exception {
        // Customer 42 must be in the auth DAO before the activity starts, so that the activity
        // finds an account to log in with.
        stub.storeCustomer();
        Robolectric.buildActivity(MyOrdersActivity.class).setup();

        // the stub holds 5 orders of customer 42 and acknowledges the sync up to sequence 8
        final Context app = RuntimeEnvironment.getApplication();
        // App.daos() is checked for null first because the condition is polled from the moment the
        // activity is set up.
        assertTrue(StubRule.await(30000, () -> App.daos() != null && App.daos().daoSession.getOrderStateDao().count() == 5
                && app.getSharedPreferences("AppState_42", 0).getLong("last_seq_num_42", 0) == 8));
        assertTrue(AppState.getInstance().getLogin().connected());
        // After login, the device's push registration ID is expected to be saved as the stored
        // customer's mb_token.
        assertEquals(JPushInterface.getRegistrationID(app), App.getAuthDaos().customer.load(42L).getMb_token());
    }

    @Test
    public void aCustomerLoggedInAgainAfterAnotherGetsWhatChangedMeanwhile() throws Exception {
        // customer 43 syncs its two orders (sequence 2), then "sync now" for 42 logs 42 in (sequence 8)
        App.getAuthDaos().customer.insertOrReplace(new Customer(43L, "+819012345678", "Taro Yamada", "4343", "seed-token-43",
                null, null, null, "customer", "ja_JP", "JP"));
        // With customer 43 stored, opening the activity logs 43 in and syncs its two orders.
        Robolectric.buildActivity(MyOrdersActivity.class).setup();
        assertTrue(StubRule.await(30000, () -> App.daos() != null && App.daos().daoSession.getOrderStateDao().count() == 2));
        stub.storeCustomer();
        // Posting RequestLogin on the app bus switches the login to 42 without starting another
        // activity.
        AppState.appbus().post(new Login.RequestLogin(42L));
        assertTrue(StubRule.await(30000, () -> AppState.getInstance().getLogin().getId() == 42
                && App.daos().daoSession.getOrderStateDao().count() == 5));

        // meanwhile 43's orders change at its sequence 3 to 9; back on 43, the change at 3 arrives too
        stub.server.setOrderStatus(20, "started");
        // Order 20's change comes first among the seven, so checking its status fails if the
        // resync for 43 resumes past its sequence 3.
        for (int i = 0; i < 6; i++) stub.server.setOrderStatus(21, "completed");
        AppState.appbus().post(new Login.RequestLogin(43L));
        assertTrue(StubRule.await(30000, () -> AppState.getInstance().getLogin().getId() == 43
                && "started".equals(App.daos().daoSession.getOrderStateDao().load(20L).getStatus())));
    }

    @Test
    public void aMinimumVersionAboveTheAppsAsksForTheUpdate() throws Exception {
        // Putting 9999 as this package's entry in the stub's app-auth table makes the server's
        // minimum version exceed the app's.
        stub.server.appAuth.put("a.com.belvenex.customer", "9999");
        stub.storeCustomer();
        Robolectric.buildActivity(MyOrdersActivity.class).setup();
        assertTrue(StubRule.await(20000, () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        // built and shown on the main thread
        assertEquals(Looper.getMainLooper(), ShadowDialog.getLatestDialog().getWindow().getDecorView().getHandler().getLooper());
    }

    @Test
    public void anAuthCustomerRefusedWith401LogsOutForGood() throws Exception {
        Customer c = stub.storeCustomer();
        // The stub refuses this token with 401, unlike the seed token it issued.
        c.setAuth_token("revoked-token");
        App.getAuthDaos().customer.update(c);
        final Activity a = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();

        assertTrue(StubRule.await(20000, () -> AppState.getInstance().getLogin() == null));
        assertEquals(0, App.getAuthDaos().customer.count());
        // The refusal must clear the login, delete the stored account and finish the activity.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aDeletedDatabaseLeavesNoFile() {
        Context app = RuntimeEnvironment.getApplication();
        // Deleting the auth database must remove customer_auth.db from the app's database path.
        Daos.getAuthDB(app).delete();
        assertFalse(app.getDatabasePath("customer_auth.db").exists());
    }
}
