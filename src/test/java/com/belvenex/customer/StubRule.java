package com.belvenex.customer;

import com.android.volley.RequestQueue;
import com.belvenex.common.AppState;
import com.belvenex.common.utils.VolleyQueue;
import com.belvenex.customer.dao.Customer;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * Runs the stub server for one test and points the app at it (system property api.host).
 */
public class StubRule extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        System.setProperty("api.host", "localhost");
        // the test JVM keeps the app's statics: no login carries over from an earlier test
        Field loggedIn = App.class.getDeclaredField("loggedIn");
        loggedIn.setAccessible(true);
        loggedIn.set(null, null);
        // nor the shared Volley queue: a response whose delivery the reset main looper dropped
        // never finishes its request, and later requests for the same url would wait behind it
        for (String name : new String[]{"queue", "imageLoader"}) {
            Field f = VolleyQueue.class.getDeclaredField(name);
            f.setAccessible(true);
            if (f.get(null) instanceof RequestQueue) ((RequestQueue) f.get(null)).stop();
            f.set(null, null);
        }
        server = StubServer.start();
    }

    @Override
    protected void after() {
        // the test's login and its websocket end with it, so that they can't reconnect into the next test
        if (AppState.getInstance() != null && AppState.getInstance().getLogin() != null) {
            AppState.getInstance().getLogin().logout(false);
        }
        try {
            server.stop();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Stores the seed's customer 42, whose session the stub has already issued, as the device's account. */
    public Customer storeCustomer() {
        Customer c = new Customer(42L, "+886912345678", "Jane Doe", "4242", "seed-token-42",
                null, null, null, "customer", "zh_TW", "TW");
        App.getAuthDaos().customer.insertOrReplace(c);
        return c;
    }

    /** Lets the main looper run until cond holds or the time is up; the app's traffic runs meanwhile. */
    public static boolean await(long millis, Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // the main looper's clock moves on with the real one, so delayed posts run too
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (cond.call()) return true;
            Thread.sleep(50);
        }
        return cond.call();
    }
}
