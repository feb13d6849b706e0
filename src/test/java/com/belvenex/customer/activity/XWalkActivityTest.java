/*
 * Robolectric tests of the launcher screen, which shows a web page in a WebView with a JavaScript
 * bridge named BelvenexNative. launch checks that the launcher intent resolves to XWalkActivity
 * and then builds it. One test checks the loaded page, the hidden splash and two bridge calls that
 * start the orders and login screens. The other checks which URLs the WebViewClient lets load,
 * hands to other apps, or blocks.
 */
package com.belvenex.customer.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.belvenex.customer.R;
import com.belvenex.customer.StubRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XWalkActivityTest {

    @Rule
    public StubRule stub = new StubRule();

    private XWalkActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Asserting the resolution first makes the test fail if the manifest no longer marks this
        // activity as the launcher.
        assertEquals(XWalkActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name);
        return Robolectric.buildActivity(XWalkActivity.class, launcher).setup().get();
    }

    @Test
    public void homePageOpensMyOrdersAndPaidLogin() {
        XWalkActivity home = launch();
        WebView web = (WebView) home.findViewById(R.id.xwalk);
        // The page is loaded as data with a file base URL, so the check reads Robolectric's record
        // of loadDataWithBaseURL rather than a URL load.
        assertEquals("file:///index.html", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("BelvenexNative.startMyOrders()"));
        assertEquals(View.GONE, home.findViewById(R.id.splash).getVisibility());

        // The object registered on the WebView under that name is called directly, as page script
        // would call it.
        XWalkActivity.JSInterface bridge = (XWalkActivity.JSInterface) shadowOf(web).getJavascriptInterface("BelvenexNative");
        bridge.startMyOrders();
        assertEquals(MyOrdersActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        bridge.loginPostPurchase("+886", "912345678", "K1");
        Intent paid = shadowOf(home).getNextStartedActivity();
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class, paid).setup().get();
        // The country code passed as "+886" shows as "886" in the code field, without the plus.
        assertEquals("886", ((EditText) login.findViewById(R.id.inp_ccode)).getText().toString());
        assertEquals("912345678", ((EditText) login.findViewById(R.id.inp_phone)).getText().toString());
        // Login opened through this bridge call shows the paid-purchase header text.
        assertEquals(login.getString(R.string.login_v2_text1_payed), ((TextView) login.findViewById(R.id.login_v2_text1)).getText().toString());
    }

    @Test
    public void linkPolicy() {
        XWalkActivity home = launch();
        WebView web = (WebView) home.findViewById(R.id.xwalk);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // A tel link returns false and starts an ACTION_DIAL intent for the same URI.
        assertFalse(client.shouldOverrideUrlLoading(web, "tel:+886212345678"));
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+886212345678"), dial.getData());

        assertFalse(client.shouldOverrideUrlLoading(web, "mailto:support@rideservice.example"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());

        assertFalse(client.shouldOverrideUrlLoading(web, "https://www.rideservice.example/booking"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/"));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://notwww.rideservice.example/"));
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:someone@elsewhere.example"));
        // A request to another host gets a response with no data.
        assertEquals(null, client.shouldInterceptRequest(web, "https://elsewhere.example/x.js").getData());
    }
}
