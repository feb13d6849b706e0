/*
 * Base for the customer app's activities. On create it can wipe stored notification text when the
 * launching intent asks for it. On every resume it makes sure a login exists, and it routes the
 * toolbar home button to a parent intent that each subclass builds. The login gate runs in
 * onResume through checkLogin, which may start a login screen for a result; onActivityResult then
 * closes the activity unless that login returned RESULT_OK. Subclasses of Public skip the gate
 * because their constructor clears mustLogin before any lifecycle call.
 */
package com.belvenex.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.belvenex.common.AppState;
import com.belvenex.common.dao.Notifications;
import com.belvenex.common.dao.NotificationsDao;
import com.belvenex.common.utils.LogUtil;
import com.belvenex.customer.App;

public abstract class ABActivity extends AppCompatActivity {
    /**
     * Tagged with the runtime subclass, so log lines show which concrete activity wrote them.
     */
    public final LogUtil log = LogUtil.tagOf(getClass());
    protected AppState state;
    /**
     * Read in checkLogin on every resume; true by default, so every subclass needs a login unless
     * it extends Public.
     */
    boolean mustLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set here, before onResume, because checkLogin reads the login from it.
        state = AppState.getInstance();
        // Clear notifications if requested by intent
        if (getIntent() != null && state.getLogin() != null && getIntent()
                .getBooleanExtra("xarg_clear_notifications", false)) {
            // Clearing happens only with a stored login and the xarg_clear_notifications extra set
            // to true. This query empties the messages column and removes the bit value 4 (1 << 2)
            // from the flags column on rows that have that bit; for example flags 6 becomes 6 & ~4
            // = 2, while a row with flags 3 is not matched.
            final String query = String
                    .format("UPDATE %s set %s='', %s = %s & ~%s where ( %s & %s ) > 0",
                            // table
                            "NOTIFICATIONS",
                            // col msgs
                            NotificationsDao.Properties.Messages.columnName,

                            NotificationsDao.Properties.Flags.columnName,
                            NotificationsDao.Properties.Flags.columnName,
                            Notifications.FLAG_NOTIFIED,
                            NotificationsDao.Properties.Flags.columnName,
                            Notifications.FLAG_NOTIFIED);


            log.d("Clear notifications : " + query);

            // Runs before the flag query and empties the messages column on every row of
            // NOTIFICATIONS, whatever its flags.
            AppState.daos().daoSession.getNotificationsDao().getDatabase()
                    .execSQL(String.format("UPDATE %s set %s=''",
                                    // table
                                    "NOTIFICATIONS",
                                    // col msgs
                                    NotificationsDao.Properties.Messages.columnName)
                    );

            // This second statement changes only rows whose flags include the value 4.
            AppState.daos().daoSession.getNotificationsDao().getDatabase().execSQL(query);
            // The DAO's cached rows are read again, so no cleared message is counted later.
            for (Notifications n : AppState.daos().daoSession.getNotificationsDao().loadAll()) {
                AppState.daos().daoSession.getNotificationsDao().refresh(n);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkLogin();
    }

    /**
     * Does nothing once a login is stored. Otherwise App.autologin is tried first, and the login
     * screen opens only when it returns false; its outcome comes back through onActivityResult
     * under LOGIN_REQUEST.
     */
    private void checkLogin() {
        if (mustLogin) {
            log.d("Must loggin and loggin is %s", state.getLogin());
            if (state.getLogin() == null && !App.autologin(this)) {
                log.d("Auto login failed, start login activity");
                Intent i = new Intent(this, LoginV2Activity.class);
                startActivityForResult(i, LOGIN_REQUEST);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only LOGIN_REQUEST is handled and other request codes are ignored; a cancelled or failed
        // login finishes this activity, so it is not left open without a login.
        switch (requestCode) {
            case LOGIN_REQUEST:
                if (resultCode == RESULT_OK) {
                    log.i("Login has success");
                } else {
                    finish();
                }
                break;
        }
    }

    public long now() {
        return System.currentTimeMillis();
    }

    // Activity that does not require a login
    public abstract static class Public extends ABActivity {
        /**
         * Runs before onCreate and onResume, so checkLogin already sees false.
         */
        public Public() {
            mustLogin = false;
        }
    }

    /**
     * Request code that ties the login launch in checkLogin to its result in onActivityResult.
     */
    private static final int LOGIN_REQUEST = 18827;
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                    // The declared parent intent passes through parentIntent so a subclass can add
                    // data, such as an id, before navigating up.
                    Intent upIntent = parentIntent(NavUtils.getParentActivityIntent(this));
                    if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                        // This activity is NOT part of this app's task, so create a new task
                        // when navigating up, with a synthesized back stack.
                        TaskStackBuilder.create(this)
                                // Add all of this activity's parents to the back stack
                                .addNextIntentWithParentStack(upIntent)
                                // Navigate up to the closest parent
                                .startActivities();
                    } else {
                        // This activity is part of this app's task, so simply
                        // navigate up to the logical parent activity.
                        NavUtils.navigateUpTo(this, upIntent);
                    }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }



    }

    /**
     * Builds the up-navigation intent from the declared parent intent, which NavUtils gives as
     * null when no parent is declared.
     */
    abstract public Intent parentIntent(Intent currentIntent);
}
