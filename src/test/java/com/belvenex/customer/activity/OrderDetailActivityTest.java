/*
 * Robolectric tests of the order detail screen, each driving the app against the stub server from
 * StubRule. Most tests store a customer and open MyOrdersActivity only so that the five seeded
 * orders get synced into the DAO. They then open one order's detail screen through a DeepLink
 * intent. The tests cover an edited flight number coming back through the stub, an order shown
 * after its product and supplier rows are deleted, a time picker closed by recreation, an order
 * link followed before login, and the login demand after logout.
 */
package com.belvenex.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

    @Rule public StubRule stub = new StubRule();

    @Test
    public void anEditedFlightNumberReachesTheStubsOrder() throws Exception {
        stub.storeCustomer();
        Robolectric.buildActivity(MyOrdersActivity.class).setup();
        // The poll waits until the sync has stored all five seeded orders. App.daos() is checked
        // for null first so the poll does not throw before it is set.
        assertTrue(StubRule.await(30000, () -> App.daos() != null && App.daos().daoSession.getOrderStateDao().count() == 5));

        // order 11 (new, airport pickup, flight CI101)
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, DeepLink.getOrderDetail(11)).setup().get();
        View fab = d.findViewById(R.id.fab);
        fab.performClick(); // edit
        // An await whose condition is always false serves as a plain 300 ms wait, and its result
        // is ignored. It gives queued work time to run before the field is typed into.
        StubRule.await(300, () -> false);
        ((EditText) d.findViewById(R.id.flight_edit)).setText("CI103");
        fab.performClick(); // tick: CsmCustomerMeta

        // the stub takes the meta and sends the order back as an OrdUpdate, which OrderHigh stores
        assertTrue(StubRule.await(10000, () -> App.daos().daoSession.getOrderStateDao().load(11L).getData().contains("\"flight_no\":[\"CI103\"]")));
        // This is read only after the stored data changed, so the latest toast is checked once the
        // stub's reply has arrived.
        assertEquals(d.getString(R.string.order_detail__update_success_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrderWhoseProductAndSupplierAreGoneStillShows() throws Exception {
        stub.storeCustomer();
        Robolectric.buildActivity(MyOrdersActivity.class).setup();
        assertTrue(StubRule.await(30000, () -> App.daos() != null && App.daos().daoSession.getOrderStateDao().count() == 5));
        App.daos().daoSession.getProductDao().deleteAll();
        App.daos().daoSession.getSupplierDao().deleteAll();
        // Clearing the greenDAO session drops the entities it caches. The detail screen then reads
        // the emptied product and supplier tables instead of cached objects.
        App.daos().daoSession.clear();

        // order 10 (dispatched): its stored product and supplier are gone
        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, DeepLink.getOrderDetail(10)).setup().get();
        // With the product gone, the insurance field shows the undefined string.
        assertEquals(d.getString(R.string.undefined), ((TextView) d.findViewById(R.id.insurance)).getText().toString());
    }

    @Test
    public void theTimePickerLeftOpenClosesWhenTheScreenIsRecreated() throws Exception {
        stub.storeCustomer();
        Robolectric.buildActivity(MyOrdersActivity.class).setup();
        assertTrue(StubRule.await(30000, () -> App.daos() != null && App.daos().daoSession.getOrderStateDao().count() == 5));

        ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class, DeepLink.getOrderDetail(11)).setup();
        c.get().findViewById(R.id.fab).performClick(); // edit
        c.get().findViewById(R.id.time_show_edit).performClick();
        StubRule.await(300, () -> false);
        // The picker is looked up by its fragment tag while the screen is still in edit mode.
        assertNotNull(c.get().getSupportFragmentManager().findFragmentByTag("timePicker"));
        // recreate destroys the activity and builds a new instance, which c.get() then returns.
        // That new instance's fragment manager must not hold the picker.
        c.recreate();
        StubRule.await(300, () -> false);
        assertNull(c.get().getSupportFragmentManager().findFragmentByTag("timePicker"));
    }

    @Test
    public void anOrderLinkBeforeTheLoginShowsTheOrderOnceSynced() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dt-app://www.ride-service.example/orders/20"))
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Resolving the link through the package manager checks that the manifest maps this URI to
        // an activity, instead of naming the class.
        String name = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name;
        ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), link).setup();
        // The linked screen first starts login for a result. The intent is kept both to build the
        // login screen and to hand its result back.
        Intent loginIntent = shadowOf(c.get()).getNextStartedActivityForResult().intent;
        // Pausing and stopping put the linked screen in the background while login is in front.
        c.pause().stop();

        // customer 43 (+81 9012345678) logs in with the stub's code
        Activity login = Robolectric.buildActivity(LoginV2Activity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.inp_ccode)).setText("81");
        ((EditText) login.findViewById(R.id.inp_phone)).setText("9012345678");
        login.findViewById(R.id.request_code).performClick();
        // Polls until the stub has an SMS code for this number; that code is then typed in.
        assertTrue(StubRule.await(10000, () -> stub.server.lastSmsCode("+819012345678") != null));
        ((EditText) login.findViewById(R.id.code)).setText(stub.server.lastSmsCode("+819012345678"));
        login.findViewById(R.id.login_btn).performClick();
        // Login counts as done once its screen is finishing.
        assertTrue(StubRule.await(10000, () -> login.isFinishing()));

        // The login's result code is handed back by hand, because separately built Robolectric
        // activities do not pass results to each other. Restart and resume then bring the linked
        // screen forward.
        shadowOf(c.get()).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
        c.restart().resume();
        final TextView title = (TextView) c.get().findViewById(R.id.title);
        // The title waits for order 20 to be synced after the new customer has logged in.
        assertTrue(StubRule.await(30000, () -> "Narita Airport drop-off".equals(title.getText().toString())));
    }

    @Test
    public void afterTheLogoutAnOrderLinkAsksForTheLogin() throws Exception {
        stub.storeCustomer();
        MyOrdersActivity orders = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        assertTrue(StubRule.await(30000, () -> App.daos() != null && App.daos().daoSession.getOrderStateDao().count() == 5));
        shadowOf(orders).clickMenuItem(R.id.logout);

        OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, DeepLink.getOrderDetail(10)).setup().get();
        // After the logout, opening order 10 starts LoginV2Activity instead of just showing the
        // order.
        assertEquals(LoginV2Activity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
    }
}
