/*
 * Opens MainActivity for stored customer 42 and checks its first screen and the drawer's logout.
 * The container must hold OrderListFragment with an empty back stack. Clicking the drawer row at
 * adapter position 1, whose name shows the logout string, must clear the login, delete the stored
 * account and finish the activity.
 */
package com.belvenex.customer.activity;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belvenex.common.AppState;
import com.belvenex.customer.App;
import com.belvenex.customer.R;
import com.belvenex.customer.StubRule;
import com.belvenex.customer.activity.main_list.OrderListFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule public StubRule stub = new StubRule();

    @Test
    public void opensWithTheOrdersListAndTheDrawerLogsOut() throws Exception {
        stub.storeCustomer();
        MainActivity a = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();

        // the drawer's search entry put the orders list into the container, without a back-stack entry
        FragmentManager fm = a.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(R.id.container) instanceof OrderListFragment);
        assertEquals(0, fm.getBackStackEntryCount());

        RecyclerView drawer = (RecyclerView) a.findViewById(R.id.navigation_drawer).findViewById(R.id.recycler);
        // The label is checked before clicking, so if position 1 holds a different row the test
        // fails here rather than clicking the wrong entry.
        TextView logout = (TextView) drawer.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.name);
        assertEquals(a.getString(R.string.logout), logout.getText().toString());
        drawer.findViewHolderForAdapterPosition(1).itemView.performClick();

        // No await precedes these checks, so logout must complete within the click itself.
        assertNull(AppState.getInstance().getLogin());
        assertEquals(0, App.getAuthDaos().customer.count());
        assertTrue(a.isFinishing());
    }
}
