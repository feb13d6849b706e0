/*
 * Robolectric tests of the feedback screen and of pieces it uses. One test sends four star ratings
 * and a comment for a synced order and reads them back from the stub server. Another signs API
 * request URLs with a given auth, and a third taps a rating row that is not editable.
 */
package com.belvenex.customer.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvenex.common.DeepLink;
import com.belvenex.common.api.AbstractApi;
import com.belvenex.customer.App;
import com.belvenex.customer.R;
import com.belvenex.customer.StubRule;
import com.belvenex.customer.activity.order_detail.FeedbackEditView;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class OrderFeedbackActivityTest {

    @Rule public StubRule stub = new StubRule();

    @Test
    public void fourRatingsAndACommentReachTheStubAndTheScreenCloses() throws Exception {
        stub.storeCustomer();
        Robolectric.buildActivity(MyOrdersActivity.class).setup();
        assertTrue(StubRule.await(30000, () -> App.daos() != null && App.daos().daoSession.getOrderStateDao().count() == 5));

        // order 13: completed, not rated yet
        final OrderFeedbackActivity f = Robolectric.buildActivity(OrderFeedbackActivity.class,
                DeepLink.getOrderFeedback(new Intent(), 13)).setup().get();
        // Child n of each row is star n, since child 0 is the label. Starting at 2 and adding one
        // per row gives safety 2, helpfulness 3, tidyness 4 and manner 5. Helpfulness is stored as
        // guide_rating and tidyness as vehicle_rating.
        int stars = 2;
        for (int row : new int[]{R.id.service_driving_safety, R.id.service_helpfulness, R.id.service_tidyness, R.id.service_manner}) {
            ((ViewGroup) f.findViewById(row)).getChildAt(stars++).performClick(); // child 0 is the label
        }
        ((EditText) f.findViewById(R.id.service_comment)).setText("On time, friendly");
        f.findViewById(R.id.submit_feedback).performClick();

        assertTrue(StubRule.await(10000, f::isFinishing));
        JsonObject fb = stub.server.getFeedback(13);
        assertEquals(2, fb.get("safety_rating").getAsInt());
        assertEquals(3, fb.get("guide_rating").getAsInt());
        assertEquals(4, fb.get("vehicle_rating").getAsInt());
        assertEquals(5, fb.get("manner_rating").getAsInt());
        // The overall rating is the mean of the four ratings, (2+3+4+5)/4 = 3.5, compared with
        // zero tolerance.
        assertEquals(3.5, fb.get("overall_rating").getAsDouble(), 0);
        assertEquals("On time, friendly", fb.get("comment").getAsString());
    }

    @Test
    public void authorisedBuildersSignWithTheAuthTheyAreGiven() {
        // The static auth set here is the one builderAuth signs with. withAuth on a single builder
        // replaces it for that request, which shows in the sid of the URL.
        AbstractApi.setAuth(new AbstractApi.AuthV1("token-1", "1111", "key") {});
        assertTrue(AbstractApi.builderAuth(Object.class).build().getUrl().contains("sid=1111"));
        assertTrue(new AbstractApi.AuthBuilder<>(Object.class).withAuth(new AbstractApi.AuthV1("token-2", "2222", "key") {})
                .build().getUrl().contains("sid=2222"));
        // Resets the shared static auth so it does not carry into later tests.
        AbstractApi.setAuth(null);
    }

    @Test
    public void aRatingRowSetNotEditableInItsLayoutTakesNoStar() {
        FeedbackEditView v = new FeedbackEditView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.fev4_editable, "false").build());
        v.getChildAt(3).performClick(); // child 0 is the label
        // A rank of -1 means no star was taken, although child 3 is a star position.
        assertEquals(-1, v.getRank());
    }
}
