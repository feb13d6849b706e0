/*
 * Robolectric tests of the push path. A fake push broadcast reaches the app's receiver, which
 * starts JPushIntentService, and the service's handleIntent is then run directly. A sync-now push
 * naming stored customer 42 should leave that customer logged in and connected. A push without a
 * uid should leave the latest wake lock released.
 */
package com.belvenex.jpush;

import android.app.Application;
import android.content.Intent;

import com.belvenex.common.AppState;
import com.belvenex.customer.StubRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JPushIntentServiceTest {

    @Rule public StubRule stub = new StubRule();

    @Test
    public void aSyncNowPushLogsTheStoredCustomerIn() throws Exception {
        stub.storeCustomer();
        push("{\"sync\":\"now\",\"uid\":\"42\"}");

        assertTrue(StubRule.await(20000, () -> AppState.getInstance().getLogin() != null
                && AppState.getInstance().getLogin().getId() == 42 && AppState.getInstance().getLogin().connected()));
    }

    @Test
    public void aSyncNowPushWithoutAUidReleasesItsWakeLock() throws Exception {
        push("{\"sync\":\"now\"}");
        // The latest wake lock must exist and be released once handleIntent has returned.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** The push client hands a custom message to the app's receiver, which starts the service. */
    private void push(String extras) {
        Application app = RuntimeEnvironment.getApplication();
        // Idling the main looper before and after the broadcast runs any pending work, so the
        // receiver has started its service before the service is read. Clearing the started
        // services first makes getNextStartedService return this push's service.
        ShadowLooper.idleMainLooper();
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MESSAGE, "").putExtra(JPushInterface.EXTRA_EXTRA, extras));
        ShadowLooper.idleMainLooper();
        // handleIntent runs the intent on the test thread, so the assertions after push see its
        // effects.
        Robolectric.buildIntentService(JPushIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
    }
}
