package com.belvenex.customer.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.internal.telephony.GsmAlphabet;
import com.android.internal.util.HexDump;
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
        // the code arrives by SMS (a GSM deliver PDU from +886912345678) and is submitted by itself
        byte[] pdu = HexDump.hexStringToByteArray("00040C91889621436587000062218100000000" + HexDump.toHexString(
                GsmAlphabet.stringToGsm7BitPacked("Your code: " + stub.server.lastSmsCode("+819012345678"))));
        a.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu}));

        assertTrue(StubRule.await(10000, () -> a.isFinishing()));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Taro Yamada", App.getAuthDaos().customer.load(43L).getName());
    }
}
