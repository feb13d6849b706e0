/*
 * Holds the process-wide customer session and the authentication database, and starts a login
 * without user input when it can. onCreate opens the auth database, sets up tracking, checks for
 * Play services, registers this object on the app bus and posts AppStarted, whose handler runs
 * autologin. A login can also be started by a RequestLogin event that names a stored customer id,
 * or by canLoggin with a phone number. Every login path reads authDaos, so onCreate must have run
 * first. A customer found by any of these paths becomes the static loggedIn, and daos() is read
 * through it.
 */
package com.belvenex.customer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.belvenex.common.AppState;
import com.belvenex.common.GATracker;
import com.belvenex.common.Login;
import com.belvenex.common.bus.Command;
import com.belvenex.common.utils.LogUtil;
import com.belvenex.customer.dao.Customer;
import com.belvenex.customer.dao.Daos;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.List;

public class App extends Application {
	private static final LogUtil log = LogUtil.tagOf(App.class);
	
	
	private static CustomerLogin loggedIn;
	private static Daos authDaos;

	public boolean hasPlayService;
	
	/**
	 * Returns null until some login path has run; CustomerLogin.onLogin opens its socket only when
	 * this is non-null.
	 */
	public static com.belvenex.common.dao.Daos daos() {
		return loggedIn == null ? null : loggedIn.daos();
	}
	
	public static Daos getAuthDaos() {
		return authDaos;
	}
	
	/**
	 * Automaticly check if exactly one user is registered into the device, and automatically 
	 * login
	 * 
	 * @param ctx
	 * @return Will return true if a user has been found and logged in.
	 */
	public static boolean autologin(Context ctx) {
		// Zero or several stored customers leave the session untouched and return false. Two
		// accounts on the device, for example, are never picked automatically here.
		List<Customer> c = authDaos.customer.loadAll();
		log.d("Autologin yield %s users", c.size());
		if (c.size() == 1) {
			loggedIn = new CustomerLogin(ctx, c.get(0));
			loggedIn.login();
			log.d("Auto logged in id=%s", c.get(0).getId());
			return true;
		}
		return false;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks(new AppState(this));
		long start = System.currentTimeMillis();
		// This must run before the AppStarted post below, because its handler reaches authDaos
		// through autologin.
		authDaos = Daos.getAuthDB(this);
		
		log.i("Create app " + AppState.SECURE_DEBUG);
		new GATracker(this, R.xml.app_tracker);
		GATracker.getTracker(GATracker.TrackerName.APP_TRACKER);
		log.i("Created app in %sms", System.currentTimeMillis() - start);
		
		hasPlayService = checkPlayServices(this);

		// The object registers before it posts, so that its own onEvent can receive the AppStarted
		// command.
		AppState.appbus().register(this);
		AppState.appbus().post(new Command.AppStarted());

        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The last sequence number is saved through AppState on each pause, and only while
                // a session exists.
                if (loggedIn != null) {
                    AppState s = AppState.getInstance();
                    s.persistLastSequenceNumber(s.getLastSequenceNumber());
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
	}
	
	/**
	 * Posted by onCreate: a start by a link or a notification finds the stored account logged in
	 * before its screen reads the login's data.
	 */
	public void onEvent(Command.AppStarted started) {
		autologin(this);
	}

	public void onEventBackgroundThread(Login.RequestLogin rl) {
		List<Customer> cc = getAuthDaos().customer.loadAll();
		log.d("Autologin yield %s users", cc.size());
		// Each stored customer is checked against rl.id. If the current login already has that
		// customer's id, the loop stops and no new login is made.
		for (Customer c : cc) {
			if (rl.id.equals(c.getId())) {
				Login l = AppState.getInstance().getLogin();
				if (l != null && l.getId() == c.getId())
					break;
				loggedIn = new CustomerLogin(this, c);
				loggedIn.login();
				log.d("Auto logged in id=%s", c.getId());
			}
		}
	}

	private boolean checkPlayServices(Context ctx) {
		// Any status other than SUCCESS leaves hasPlayService false.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
		if (resultCode != ConnectionResult.SUCCESS) {
			return false;
		}
		return true;
	}

    public static boolean canLoggin(Context ctx, String ccn, String phonenumber) {
        List<Customer> cc = getAuthDaos().customer.loadAll();
        // This combines the country code and the number into the form that is compared with each
        // stored mobile.
        String ph = AppState.getPhoneNumber(ccn, phonenumber);
        log.d("Autologin yield %s users : (%s%s => %s)", cc.size(), ccn, phonenumber, ph);
        for (Customer c : cc) {
        	log.d("check customer phone %s", c.getMobile());
            // The first match returns true, even when that customer is already the active login. A
            // new CustomerLogin is built only when the ids differ.
            if (c.getMobile().equals(ph)) {
                Login l = AppState.getInstance().getLogin();
                if (l == null || l.getId() != c.getId()) {
                    loggedIn = new CustomerLogin(ctx, c);
                    loggedIn.login();
                    log.d("Auto logged in id=%s", c.getId());
                }
                return true;
            }
        }
        return false;
    }
}
