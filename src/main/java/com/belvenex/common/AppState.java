/*
 * Holds app-wide state as a singleton that the constructor publishes, so the static helpers return
 * null or fail until one instance exists. The constructor reads the build flags from the app's
 * BuildConfig by reflection. It keeps the current login, whose id names both the preferences file
 * and the keys of some per-login values. It also owns a lazily built app-level event bus and a
 * main-thread handler for delayed work. As activity lifecycle callbacks it tracks the started
 * activities and the resumed one, which closeAll uses to finish them, optionally after an alert.
 */
package com.belvenex.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.belvenex.common.dao.Daos;
import com.belvenex.common.services.PushService;
import com.belvenex.common.utils.LogUtil;
import com.belvenex.common.utils.VolleyQueue;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashSet;
import java.util.Iterator;

public class AppState implements Application.ActivityLifecycleCallbacks {

    /**
     * isTest matches by prefix, so any environment string starting with "test" counts as a test
     * environment.
     */
    public static final String ENV_TEST = "test";
    public static final String ENV_PROD = "prod";

    /**
     * Defaults only; the constructor overwrites these flags from the app's BuildConfig, and they
     * keep these values if that lookup fails.
     */
    public static boolean SECURE_DEBUG = false;

    public static boolean DEBUG = false;

    public static String APPLICATION_ID = null;
    public static int VERSION_CODE = 0;
    public static String API_KEY = null;

    public LogUtil log = LogUtil.tagOf(AppState.class);
    private static AppState _instance;
    /**
     * Static set of activities that are started and not yet stopped; an activity that is stopped
     * is not in it, so closeAll does not finish it.
     */
    private static HashSet<Activity> activities = new HashSet<>();

    private final Handler handler;
    private boolean hasPlayService = false;

    private static final String KEY_LAST_SEQ = "last_seq_num";
    private static final String KEY_ENV = "environment";
    private static final String KEY_ENV_CODE = "env_code";

    /**
     * The value -1 means "not loaded yet"; getLastSequenceNumber then reads the stored value, and
     * setLogin resets it to -1 so the next login loads its own.
     */
    protected Long lastSequenceNumber = -1l;
    private Context ctx;

    private SharedPreferences sp;
    private EventBus _appbus;

    private String environment;

    // Current Connected Activity
    private Activity currentActivity;

    // Current Login
    private Login login;
    private PushService pushService;

    @Nullable public static AppState getInstance() {
        return _instance;
    }

    public String getEnvironment() {
        // An explicitly set environment wins; otherwise the value is test under SECURE_DEBUG and
        // prod in all other cases.
        return environment != null ? environment : (SECURE_DEBUG ? ENV_TEST : ENV_PROD);
    }

    public boolean isTest() {
        return getEnvironment().startsWith(ENV_TEST);
    }

    /**
     * The value is persisted only while a login's preferences are open; with no login it is kept
     * in memory only.
     */
    public void setEnvironment(String environment) {
        this.environment = environment;
        if (sp != null)
            sp.edit().putString(KEY_ENV, environment).apply();
    }

    public long getLastSequenceNumber() {
        // Requires a current login, because the key carries its id: for login 42 the key is
        // "last_seq_num_42", read as 0 when absent and cached in the field afterwards.
        return lastSequenceNumber >= 0 ? lastSequenceNumber : (lastSequenceNumber = sp.getLong(KEY_LAST_SEQ+"_"+getLogin().getId(), 0l));
    }

    public void persistLastSequenceNumber(long lastSequenceNumber) {
        if (getLogin() != null) {
            log.d("persistLastSequenceNumber(%s)", lastSequenceNumber);
            // A stored sequence number of zero marks the login as a first login.
            if (lastSequenceNumber == 0)
                getLogin().firstLogin = true;
            // The assignment inside the call updates the cached field and the stored value in one
            // step.
            sp.edit().putLong(KEY_LAST_SEQ+"_"+getLogin().getId(), this.lastSequenceNumber = lastSequenceNumber).apply();
        }
    }

    /**
     * Plain key/value access on the current login's preferences; it fails while no login is set.
     */
    public void set(String k, String v) {
        sp.edit().putString(k, v).apply();
    }
    public String get(String s) {
        return sp.getString(s, null);
    }

    public String getEnvCode() {
        // The key carries the login id, for example "env_code_42", so each login keeps its own
        // code.
        return sp.getString(KEY_ENV_CODE+"_"+getLogin().getId(), null);
    }
    public void setEnvCode(String code) {
        sp.edit().putString(KEY_ENV_CODE+"_"+getLogin().getId(), code).apply();
    }

    public boolean checkPlayServices(Context activity) {
        // Only SUCCESS counts as available; every other result code yields false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            return false;
        } else {
            return true;
        }
    }

    public boolean hasPlayService() {
        return hasPlayService;
    }

    /**
     * Replacing an existing login logs the old one out (non-permanently) first; passing null
     * clears the preferences and resets the environment. The sequence number is read anew for the
     * new login.
     */
    public void setLogin(Login l) {
        // The old login is logged out only when another one replaces it, not when the login is
        // cleared with null.
        if (l != null && login != null) {
            login.logout(false);
        }
        this.login = l;
        this.lastSequenceNumber = -1l;
        if (this.login == null) {
            // Only the reference is dropped here and nothing is erased; deletePreferences does
            // nothing once sp is null, so it has to run while the login is still set.
            this.sp = null;
            this.environment = SECURE_DEBUG ? ENV_TEST : ENV_PROD;
        } else {
            // One preferences file per login id, for example "AppState_42".
            String pName = "AppState_"+l.getId();
            this.sp = ctx.getSharedPreferences(pName, Context.MODE_PRIVATE);

            // The stored environment is read, falling back to the current one, and written back,
            // so the file holds the key from then on.
            this.setEnvironment(sp.getString(KEY_ENV, getEnvironment()));

        }
    }

    public void deletePreferences() {
        // commit writes synchronously, unlike the apply calls elsewhere in this class.
        if (this.sp != null) this.sp.edit().clear().commit();
    }

    public Login getLogin() {
        return login;
    }

    public static boolean validLogin() {
        // validLogin requires the login's daos as well, not just a login.
        return (_instance != null && _instance.login != null && _instance.login.daos != null);
    }

    @Nullable
    public static Daos daos() {
        return (_instance != null && _instance.login != null ? _instance.login.daos : null);
    }

    /**
     * Built on first use and kept for the app's lifetime across logins, unlike the per-login bus
     * that bus() returns.
     */
    private EventBus _appbus() {
        if (_appbus != null)
            return _appbus;
        else {
            _appbus = EventBus.builder().build();
            return _appbus;
        }
    }


    public static EventBus appbus() {
        return (_instance == null) ? null : _instance._appbus();
    }

    /**
     * Obtains the bus of the current login, or a new default bus if there is none.
     */
    public static EventBus bus() {
        // With no login, a fresh bus with no subscribers is returned, so posts to it reach nobody;
        // the exception is logged only to record where this happened.
        if (_instance != null && _instance.login != null) {
            return _instance.login.bus();
        } else {
            if (_instance != null)
                _instance.log.e(new Exception("Using Default bus!"));
            return EventBus.builder().build();
        }
    }

    @Nullable
    public VolleyQueue queue() {
        return (login == null) ? null : login.queue;
    }

    private void _toast(String s) {
        Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();
    }
    public static void toast(String s) {
        // Requires the singleton; before the constructor has run, getInstance() is null.
        getInstance()._toast(s);
    }


    public void postDelayedMessage(final Object m, long delay) {
        handler.postDelayed(new Runnable() {
            // bus() is resolved when the runnable fires, so the message goes to whichever login is
            // current at that moment.
            @Override
            public void run() {
                log.d("Post delayed message " + m);
                bus().post(m);
            }
        }, delay);
    }

    public void postDelayed(final Runnable r, long delay) {
        handler.postDelayed(r, delay);
    }

    public AppState(final Context ctx) {
        // The instance is published before the handler is assigned, and the push service is loaded
        // in a main-thread post, so construction finishes first.
        Fabric.with(ctx, new Crashlytics());
        Crashlytics.log("App created");
        this.ctx = ctx;
        try {
            // For the package com.belvenex.customer this looks up
            // com.belvenex.customer.BuildConfig; a missing field ends the whole try, so later
            // fields keep their defaults.
            String buildConfigName = ctx.getApplicationInfo().packageName + ".BuildConfig";
            AppState.SECURE_DEBUG = Class.forName(buildConfigName).getField("SECURE_DEBUG").getBoolean(null);
            AppState.DEBUG = Class.forName(buildConfigName).getField("DEBUG").getBoolean(null);
            AppState.APPLICATION_ID = (String) Class.forName(buildConfigName).getField("APPLICATION_ID").get(null);
            AppState.VERSION_CODE = Class.forName(buildConfigName).getField("VERSION_CODE").getInt(null);
            AppState.API_KEY = (String) Class.forName(buildConfigName).getField("API_KEY").get(null);
        } catch (Exception e) { }

        log.d("Create app state");
        // Checked once here; hasPlayService() returns this cached result.
        this.hasPlayService = checkPlayServices(ctx);
        AppState._instance = this;
        this.handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                getPushService(ctx);
            }
        });
    }

    public static int dpToPx(int dp, Resources r)
    {
        DisplayMetrics displayMetrics = r.getDisplayMetrics();
        // applyDimension scales by screen density; 16 dp at density 2.0 gives 32 px, and the int
        // overload truncates any fraction.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static float dpToPx(float dp, Resources r)
    {
        DisplayMetrics displayMetrics = r.getDisplayMetrics();
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static int fetchAccentColor(Context ctx) {
        TypedValue typedValue = new TypedValue();

        TypedArray a = ctx.obtainStyledAttributes(typedValue.data, new int[] { R.attr.colorAccent });
        // The accent color resolves to 0 when the attribute is absent, and the array is recycled
        // after use.
        int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }

    public static Drawable getTintedDrawableRes(Context ctx, int id, int color) {
        // Here color is a color resource id, resolved to a color value before tinting.
        return getTintedDrawable(ctx, id, ctx.getResources().getColor(color));
    }

    public static Drawable getTintedDrawableAccent(Context ctx, int id) {
        return getTintedDrawable(ctx, id, fetchAccentColor(ctx));
    }

    @Nullable
    public static Drawable getTintedDrawable(Context ctx, int id, int color) {
        Drawable d = ctx.getResources().getDrawable(id);
        if (d != null) {
            // Mutated first, so the tint stays off the resource's shared state and other users of
            // it.
            d = d.mutate();
            // MULTIPLY multiplies each channel of the drawable by the tint color.
            d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        return d;
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Nullable
    public PushService getPushService(Context ctx) {
        // Loaded once per AppState; after a failure the field stays null, so the next call tries
        // again.
        if (pushService != null)
            return pushService;

        try {
            // The service class name comes from the manifest meta-data entry "pns_service", and
            // the class needs a public constructor taking a Context; listed failures are logged
            // and yield null.
            String value = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("pns_service");
            Class serviceClass = getClass().getClassLoader().loadClass(value);
            Constructor constructor = serviceClass.getConstructor(Context.class);
            pushService = (PushService) constructor.newInstance(ctx);
            return pushService;

        } catch (PackageManager.NameNotFoundException | ClassNotFoundException | InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            log.e(e);
        }
        return null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set on resume and cleared on pause, so the field is null while no activity is in the
        // foreground.
        currentActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        activities.add(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        currentActivity = null;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void closeAll(int messageForUser) {
        // A zero messageForUser means no message; with no resumed activity the dialog is skipped too
        // and activities close at once.
        if (messageForUser != 0 && getCurrentActivity() != null) {
            // Show an alert; all activities are closed once it is dismissed
            new AlertDialog.Builder(getCurrentActivity()).setMessage(messageForUser)
                    .setCancelable(false).setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            for (Activity a : activities) {
                                a.finish();
                            }
                        }
                    }).create().show();
        } else {
            for (Activity a : activities) {
                a.finish();
            }
        }
    }

    public static String getPhoneNumber(String ccn, String phonenumber) {
        PhoneNumberUtil pnu = PhoneNumberUtil.getInstance();
        // For ccn "49" and phonenumber "301234567" the input is "+49301234567"; with region "ZZ"
        // only numbers with a leading plus are found, and the first match is formatted
        // internationally.
        String intn = "+"+ccn + phonenumber;
        //noinspection AndroidLintWrongRegionRule
        Iterator<PhoneNumberMatch> pns = pnu.findNumbers(intn, "ZZ").iterator();
        // Logging here requires the AppState singleton to exist.
        AppState.getInstance().log.d("CheckIntn : %s => %s", intn, pns.hasNext());
        if (pns.hasNext()) {
            AppState.getInstance().log.d("Got international number");
            intn = pnu.format(pns.next().number(), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } else {
            AppState.getInstance().log.w("Phone number could not be parsed '%s' : '%s' <- %s", ccn, phonenumber, ccn);
            // If no number is found, the parts are joined without a plus.
            intn = ccn+phonenumber;
        }
        return intn;
    }


    /**
     * DeepLink compares APPLICATION_ID with these package names to choose the target activity.
     */
    public static final String CLIENT_APPLICATION_ID = "com.belvenex.customer";
    public static final String DRIVER_APPLICATION_ID = "com.belvenex.manager";
}
