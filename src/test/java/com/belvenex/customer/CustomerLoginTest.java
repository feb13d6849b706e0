package com.belvenex.customer;

import android.app.Activity;
import android.content.Context;

import com.belvenex.common.AppState;
import com.belvenex.customer.activity.MyOrdersActivity;
import com.belvenex.customer.dao.Customer;
import com.belvenex.customer.dao.Daos;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CustomerLoginTest {

    @Rule public StubRule stub = new StubRule();

    @Test
    public void aStoredCustomerLogsInAuthenticatesAndSyncs() throws Exception {
        stub.storeCustomer();
        Robolectric.buildActivity(MyOrdersActivity.class).setup();

        // the stub holds 5 orders of customer 42 and acknowledges the sync up to sequence 8
        final Context app = RuntimeEnvironment.getApplication();
        assertTrue(StubRule.await(30000, () -> App.daos() != null && App.daos().daoSession.getOrderStateDao().count() == 5
                && app.getSharedPreferences("AppState_42", 0).getLong("last_seq_num_42", 0) == 8));
        assertTrue(AppState.getInstance().getLogin().connected());
        assertEquals(JPushInterface.getRegistrationID(app), App.getAuthDaos().customer.load(42L).getMb_token());
    }

    @Test
    public void anAuthCustomerRefusedWith401LogsOutForGood() throws Exception {
        Customer c = stub.storeCustomer();
        c.setAuth_token("revoked-token");
        App.getAuthDaos().customer.update(c);
        final Activity a = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();

        assertTrue(StubRule.await(20000, () -> AppState.getInstance().getLogin() == null));
        assertEquals(0, App.getAuthDaos().customer.count());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aDeletedDatabaseLeavesNoFile() {
        Context app = RuntimeEnvironment.getApplication();
        Daos.getAuthDB(app).delete();
        assertFalse(app.getDatabasePath("customer_auth.db").exists());
    }
}
