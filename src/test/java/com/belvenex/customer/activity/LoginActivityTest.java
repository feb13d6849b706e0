package com.belvenex.customer.activity;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.belvenex.customer.App;
import com.belvenex.customer.R;
import com.belvenex.customer.StubRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule public StubRule stub = new StubRule();

    @Test
    public void thePhoneFormThenTheCodeFormLogTheCustomerIn() throws Exception {
        final Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(StubRule.await(5000, () -> a.findViewById(R.id.bf_next) != null));
        ((Spinner) a.findViewById(R.id.country_code)).setSelection(2); // the flag of Japan
        ((EditText) a.findViewById(R.id.phone)).setText("090-1234-5678");
        a.findViewById(R.id.bf_next).performClick();

        // the progress card stands while check_code runs, then the code form follows
        assertTrue(StubRule.await(10000, () -> a.findViewById(R.id.next) != null));
        ((EditText) a.findViewById(R.id.code)).setText(stub.server.lastSmsCode("+819012345678"));
        a.findViewById(R.id.next).performClick();

        assertTrue(StubRule.await(10000, () -> a.isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Taro Yamada", App.getAuthDaos().customer.load(43L).getName());
    }
}
