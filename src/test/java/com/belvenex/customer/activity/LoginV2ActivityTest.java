/*
 * Tests LoginV2Activity's code login against the stub. requestCode fills in the country code and
 * phone and asks for a code, then polls until the stub has recorded an SMS for +819012345678.
 * login types a code and presses the button, and assertLoggedIn waits for the activity to finish
 * with RESULT_OK and customer 43 stored. The field a is set by requestCode, so requestCode must
 * run before login and assertLoggedIn.
 */
package com.belvenex.customer.activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
public class LoginV2ActivityTest {

    @Rule public StubRule stub = new StubRule();

    private Activity a;

    /** Enters +81 and customer 43's phone, asks for a code and returns the one the stub's SMS gateway sent. */
    private String requestCode() throws Exception {
        a = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        ((EditText) a.findViewById(R.id.inp_ccode)).setText("81");
        ((EditText) a.findViewById(R.id.inp_phone)).setText("9012345678");
        a.findViewById(R.id.request_code).performClick();
        // lastSmsCode stays null until the stub's gateway has sent a code, so this poll waits for
        // the server's answer.
        assertTrue(StubRule.await(10000, () -> stub.server.lastSmsCode("+819012345678") != null));
        return stub.server.lastSmsCode("+819012345678");
    }

    private void login(String code) {
        ((EditText) a.findViewById(R.id.code)).setText(code);
        a.findViewById(R.id.login_btn).performClick();
    }

    private void assertLoggedIn() throws Exception {
        assertTrue(StubRule.await(10000, () -> a.isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The stored mobile is in formatted international form: 81 and 9012345678 become "+81
        // 90-1234-5678".
        assertEquals("+81 90-1234-5678", App.getAuthDaos().customer.load(43L).getMobile());
    }

    @Test
    public void theCodeFromTheSmsLogsTheCustomerIn() throws Exception {
        login(requestCode());
        assertLoggedIn();
    }

    @Test
    public void aWrongCodeShowsItsMessageThenTheRightOneLogsIn() throws Exception {
        String code = requestCode();
        // The wrong code can never equal the issued one: 1111 when the issued code is 0000,
        // otherwise 0000.
        login(code.equals("0000") ? "1111" : "0000");
        final String msg = a.getString(R.string.snack_login_error_code_invalid);
        final View root = a.getWindow().getDecorView();
        // The message is searched for through the whole decor view, so it is found wherever in the
        // window it is shown.
        assertTrue(StubRule.await(10000, () -> hasText(root, msg)));
        login(code);
        assertLoggedIn();
    }

    /**
     * A depth-first search for a TextView whose text equals text exactly; visibility is not
     * checked.
     */
    private static boolean hasText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (hasText(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
