package com.belvenex.customer.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.belvenex.common.utils.renderer.TypedArrayListAdapter;
import com.belvenex.customer.R;
import com.belvenex.customer.StubRule;
import com.belvenex.customer.activity.main_list.OrderListRenderer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyOrdersActivityTest {

    @Rule public StubRule stub = new StubRule();

    @Test
    public void listsTheCustomersOrdersUpcomingFirstThenPastMostRecentFirst() throws Exception {
        stub.storeCustomer();
        MyOrdersActivity a = Robolectric.buildActivity(MyOrdersActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler);

        // customer 42's orders at the stub start: 9 in 1 h, 10 in 3 days, 11 in 2 days, 12 10 days ago, 13 20 days ago
        assertTrue(StubRule.await(30000, () -> list.getAdapter().getItemCount() == 5 && list.getChildCount() > 0));
        TypedArrayListAdapter<?> cards = (TypedArrayListAdapter<?>) list.getAdapter();
        List<Long> shown = new ArrayList<>();
        for (int i = 0; i < cards.getItemCount(); i++) {
            shown.add(((OrderListRenderer.OrderTyped) cards.getItem(i)).orderState.getId());
        }
        assertEquals(Arrays.asList(9L, 11L, 10L, 12L, 13L), shown);
        assertEquals("Taoyuan Airport pickup", ((TextView) list.getChildAt(0).findViewById(R.id.product_name)).getText().toString());
    }
}
