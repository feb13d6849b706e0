/*
 * Walks LoginActivity's two-step phone login against the stub. A phone form's next button asks the
 * server for a code, then a code form logs customer 43 in and finishes the activity. One test
 * delivers the code through an SMS_RECEIVED broadcast. The other sends the screen to the
 * background while the request is pending and then recreates it. The code itself always comes from
 * the stub's lastSmsCode for +819012345678.
 */
package com.belvenex.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.internal.telephony.GsmAlphabet;
import com.android.internal.util.HexDump;
import com.belvenex.customer.App;
import com.belvenex.customer.R;
import com.belvenex.customer.StubRule;
import com.belvenex.customer.activity.fragment.PhoneLoginCodeFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Rule public StubRule stub = new StubRule();

    @Test
    public void thePhoneFormThenTheCodeFormLogTheCustomerIn() throws Exception {
        final Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The phone form's button can appear after setup, so the test waits for it before filling
        // the form.
        assertTrue(StubRule.await(5000, () -> a.findViewById(R.id.bf_next) != null));
        ((Spinner) a.findViewById(R.id.country_code)).setSelection(2); // the flag of Japan
        ((EditText) a.findViewById(R.id.phone)).setText("090-1234-5678");
        // The selected country code and the local number form +819012345678, the number whose SMS
        // code is read from the stub later.
        a.findViewById(R.id.bf_next).performClick();

        // the progress card stands while check_code runs, then the code form follows
        assertTrue(StubRule.await(10000, () -> a.findViewById(R.id.next) != null));
        // the code arrives by SMS (a GSM deliver PDU from +886912345678) and is submitted by itself
        byte[] pdu = HexDump.hexStringToByteArray("00040C91889621436587000062218100000000" + HexDump.toHexString(
                GsmAlphabet.stringToGsm7BitPacked("Your code: " + stub.server.lastSmsCode("+819012345678"))));
        // The PDU goes under the "pdus" extra, as SMS receivers read it. Nothing is typed into the
        // code field, so the activity finishing proves the received code was submitted
        // automatically.
        a.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}));

        assertTrue(StubRule.await(10000, () -> a.isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The account stored under id 43 is the one the stub links to this phone number.
        assertEquals("Taro Yamada", App.getAuthDaos().customer.load(43L).getName());
    }

    @Test
    public void theCodeStepOutlivesTheBackgroundAndARotation() throws Exception {
        final ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        assertTrue(StubRule.await(5000, () -> c.get().findViewById(R.id.bf_next) != null));
        ((Spinner) c.get().findViewById(R.id.country_code)).setSelection(2);
        ((EditText) c.get().findViewById(R.id.phone)).setText("090-1234-5678");
        c.get().findViewById(R.id.bf_next).performClick();

        // check_code answers while the screen is in the background; back in front, it is rotated
        c.pause().saveInstanceState(new Bundle()).stop();
        // The server's answer must replace the container's fragment with PhoneLoginCodeFragment
        // even while the activity is stopped.
        assertTrue(StubRule.await(10000, () -> c.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof PhoneLoginCodeFragment));
        // recreate() rebuilds the activity from its saved state, as a rotation does, and the code
        // form must come back afterwards.
        c.restart().resume().recreate();
        assertTrue(StubRule.await(5000, () -> c.get().findViewById(R.id.next) != null));
        ((EditText) c.get().findViewById(R.id.code)).setText(stub.server.lastSmsCode("+819012345678"));
        // In this test the code is typed in and submitted with the next button rather than
        // arriving by SMS.
        c.get().findViewById(R.id.next).performClick();
        assertTrue(StubRule.await(10000, () -> c.get().isFinishing()));
        assertEquals("Taro Yamada", App.getAuthDaos().customer.load(43L).getName());
    }
}
