/*
 * Lists the customer's orders by hosting OrderListFragment. When LoginV2Activity sends the
 * SHOW_PAYMENT_SUCCESS_SNACK extra, it also shows a payment success message. The menu offers
 * logout, which ends the current login and navigates up.
 */
package com.belvenex.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.NavUtils;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.belvenex.common.AppState;
import com.belvenex.customer.App;
import com.belvenex.customer.R;
import com.belvenex.customer.activity.main_list.OrderListFragment;

public class MyOrdersActivity extends ABActivity {

    public static final String SHOW_PAYMENT_SUCCESS_SNACK = "x_show_pay_snack";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myorders);
        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getString(R.string.activity_title_my_orders));
            getSupportActionBar().setElevation(4.0F);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // replace swaps out any fragment already in the container, so the container holds a single
        // OrderListFragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new OrderListFragment())
                .commit();

        // LoginV2Activity sets this flag after a payment, when the user could be logged in
        // directly.
        if (getIntent() != null && getIntent().getBooleanExtra(SHOW_PAYMENT_SUCCESS_SNACK, false)) {
            Snackbar.make(mToolbar, R.string.payment_success_msg, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tries autologin when no login is held. Unlike MessengingActivity, it does not open the
        // login screen if that fails.
        if (state.getLogin() == null) {
            App.autologin(this);
        }
    }

    @Override
    public Intent parentIntent(Intent i) {
        return i;
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_order_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.logout:
                // logout current user
                if (AppState.getInstance().getLogin() != null)
                    AppState.getInstance().getLogin().logout(true);
                NavUtils.navigateUpFromSameTask(this);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
