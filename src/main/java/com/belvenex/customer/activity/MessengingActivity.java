/*
 * Shows a messaging conversation on top of BaseMessengingActivity: it sets the layout in preCreate
 * and the toolbar and title in onPrepare. The title comes from the "title" query parameter of the
 * intent data or, for an "order-<id>" topic, from the stored order. Each resume checks for a login
 * and otherwise opens LoginV2Activity for result, closing the conversation if login is cancelled.
 * Up navigation passes the order id to the parent screen.
 */
package com.belvenex.customer.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belvenex.common.AppState;
import com.belvenex.common.dao.Daos;
import com.belvenex.common.dao.MessengerDao;
import com.belvenex.common.dao.Notifications;
import com.belvenex.common.dao.NotificationsDao;
import com.belvenex.common.dao.OrderState;
import com.belvenex.customer.App;
import com.belvenex.customer.R;
import com.belvenex.messenger.BaseMessengingActivity;
import com.belvenex.messenger.MessengerAdapter;
import com.belvenex.messenger.SVMRecorder;

public class MessengingActivity extends BaseMessengingActivity {


    /**
     * Request code that onActivityResult matches against the login screen's result.
     */
    private static final int LOGIN_REQUEST = 291929;
    MessengerDao dao;
    MessengerAdapter adapter;

    @Override
    protected BaseMessengingActivity.CannedPromptAdapter getCannedPromptAdapter() {
        return null;
    }

    private TextView touchFeedback;


    private Long oid;

    @Override
    protected void preCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_messenging);
    }

    @Override
    protected void onPrepare() {
        // When AppState.daos() is null, nothing here runs, so the toolbar and title stay unset.
        final Daos daos = AppState.daos();
        if (daos != null) {
            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            final ActionBar ab = getSupportActionBar();
            if (ab != null) {
                ab.setElevation(4.0F);
                ab.setHomeButtonEnabled(true);
                ab.setDisplayHomeAsUpEnabled(true);
            }
            final String title = getIntent().getData().getQueryParameter("title");
            if (title != null && title.length() > 0) {
                setTitle(title);
            } else if (topic.startsWith("order-")) {
                try {
                    oid = Long.parseLong(topic.split("-")[1]);
                } catch (Exception e) {
                    // ignore
                }
                if (oid != null) {
                    OrderState o = daos.daoSession.getOrderStateDao().load(oid);
                    TextView titleView = (TextView) findViewById(R.id.title);
                    if (titleView != null && o != null) titleView.setText(o.getSafeProduct().getTitle());
                    if (o != null) setTitle(o.getSafeProduct().getName());
                }
            }
            View text_bar = findViewById(R.id.text_bar);
            // View.setElevation exists only from API 21, so older devices skip it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                text_bar.setElevation(4.0F);
            }
        }
    }

    private SVMRecorder svm;

    private AppState state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state = AppState.getInstance();

        // Runs only when a login is held and the extra is set. The first statement empties the
        // messages of every notification; the second also clears bit 4 of the flags, so flags 5
        // become 5 & ~4 = 1.
        if (!(getIntent() == null || state.getLogin() == null) && getIntent().getBooleanExtra("xarg_clear_notifications", false)) {
            // clear the messages and the unread-messages flag (4) of all notifications
            final String query = String.format("UPDATE %s set %s='', %s = %s & ~%s where ( %s & %s ) > 0",
                    "NOTIFICATIONS",
                    NotificationsDao.Properties.Messages.columnName,
                    NotificationsDao.Properties.Flags.columnName,
                    NotificationsDao.Properties.Flags.columnName,
                    Notifications.FLAG_NOTIFIED,
                    NotificationsDao.Properties.Flags.columnName,
                    Notifications.FLAG_NOTIFIED);
            log.d("Clear notifications : " + query);
            AppState.daos().daoSession.getNotificationsDao().getDatabase().execSQL(String.format("UPDATE %s set %s=''",
                    "NOTIFICATIONS",
                    NotificationsDao.Properties.Messages.columnName));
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

    private void checkLogin() {
        log.d("Must loggin and loggin is %s", state.getLogin());
        // Opens the login screen only when no login is held and autologin also fails.
        if (state.getLogin() == null && !App.autologin(this)) {
            log.d("Auto login failed, start login activity");
            Intent i = new Intent(this, LoginV2Activity.class);
            startActivityForResult(i, LOGIN_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case LOGIN_REQUEST:
                // Any result other than RESULT_OK, including backing out of the login screen,
                // closes this conversation.
                if (resultCode == RESULT_OK) {
                    // login success
                    log.i("Login has success");
                } else {
                    // cancel
                    finish();
                }
                break;
        }
    }

    public long now() {
        return System.currentTimeMillis();
    }

    /**
     * Puts oid in the data URI so the parent can show the order. With oid 42 the data is "42", and
     * a null oid becomes "null".
     */
    public Intent parentIntent(Intent i) {
        return i.setData(Uri.withAppendedPath(Uri.EMPTY, "" + oid));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                Intent upIntent = parentIntent(NavUtils.getParentActivityIntent(this));
                // Builds a new back stack when the parent is not in this task; otherwise it
                // returns to the existing parent.
                if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
                    TaskStackBuilder.create(this)
                            .addNextIntentWithParentStack(upIntent)
                            .startActivities();
                } else {
                    NavUtils.navigateUpTo(this, upIntent);
                }
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
