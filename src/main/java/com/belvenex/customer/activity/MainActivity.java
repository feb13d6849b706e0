/*
 * Drawer home: MainDrawerFragment lists the entries in the drawer, and the entry selected puts its
 * fragment into R.id.container (OrderListFragment first).
 */
package com.belvenex.customer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;

import com.belvenex.customer.App;
import com.belvenex.customer.R;
import com.belvenex.customer.activity.fragment.drawer.MainDrawerFragment;

public class MainActivity extends ABActivity implements MainDrawerFragment.NavigationDrawerCallbacks {

    /**
     * True until a drawer entry has put the first fragment into the container, which is not
     * added to the back stack.
     */
    public static boolean root = true;

    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer lists its logout entry only if a login exists when it is built, which is
        // before ABActivity checks the login in onResume.
        if (state.getLogin() == null) {
            App.autologin(this);
        }
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.setDrawerListener(mDrawerToggle);

        // The drawer selects its first entry again whenever its view is built.
        root = true;
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.navigation_drawer, new MainDrawerFragment())
                    .commit();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDrawerToggle.syncState();
    }

    @Override
    public void onNavigationDrawerItemSelected(int position) {
        mDrawerLayout.closeDrawers();
    }

    @Override
    public Intent parentIntent(Intent i) {
        return i;
    }
}
