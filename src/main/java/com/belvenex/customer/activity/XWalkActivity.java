package com.belvenex.customer.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;
import android.widget.Toast;

import com.belvenex.common.AppState;
import com.belvenex.common.utils.LogUtil;
import com.belvenex.customer.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

import org.xwalk.core.JavascriptInterface;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

public class XWalkActivity extends Activity {

    private XWalkView mXWalkView;

    /**
     * Starts from the app state value; onNewIntent overwrites it from stored preferences and
     * intent data before the first load, and the JavaScript bridge reports it to the page.
     */
    private boolean testMode = AppState.getInstance().isTest();

    /**
     * Static so that the static isAllowed can read them; both are empty until onNewIntent fills
     * them, so until then isAllowed returns false for every URL.
     */
    private static String[] httpsAllowedHosts = new String[]{};
    private static String[] httpAllowedHosts = new String[]{};
    /**
     * The resource client maps this URL to the asset "www/index.html".
     */
    private static final String HOME_REF = "file:///index.html";

    private LogUtil log = LogUtil.tagOf(getClass());

    /**
     * A host passes if it equals a listed entry or is a subdomain of one, and each scheme has its
     * own list. With "example.org" listed, "a.example.org" passes because it ends with
     * ".example.org", but "badexample.org" fails because the leading dot is required; any scheme
     * other than http or https returns false.
     */
    public static boolean isAllowed(Uri u){
        boolean https = u.getScheme().equals("https");

        String host = u.getHost();
        if( https ) {
            for( String p : httpsAllowedHosts)
                if( host.equals(p) || host.endsWith("."+p) )
                    return true;
        }
        else if( u.getScheme().equals("http") ) {
            for( String p : httpAllowedHosts)
                if( host.equals(p) || host.endsWith("."+p) )
                    return true;
        }

        return false;
    }

    /**
     * Runs once from onCreate with the launch intent and again for each later intent. The mode is
     * read from the "xwalk_conf" preferences, overridden by any intent data, stored back, and then
     * used to rebuild the lists and reload the page.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        SharedPreferences sp = getSharedPreferences("xwalk_conf",Context.MODE_PRIVATE);
        testMode = sp.getBoolean("test_mode", false);
        setIntent(intent);
        // Parse intent data
        if( intent.getData() != null ) {
            log.i("Get intent data "+intent.getData());
            // Any intent that carries data sets the mode: test only when its last path segment
            // equals this fixed string, and production for any other data.
            testMode = "728836029388".equals(intent.getData().getLastPathSegment());
            Toast.makeText(this, "Now in "+(testMode? "Test":"Prod")+" env", Toast.LENGTH_SHORT).show();
        } else if( testMode ){
            Toast.makeText(this, "Now in test env", Toast.LENGTH_SHORT).show();
        }
        AppState.getInstance().setEnvironment(testMode ? "test" : "prod" );
        // Storing the mode means a later intent without data keeps the last chosen mode.
        sp.edit().putBoolean("test_mode",testMode).apply();

        // Rebuilt before the reload below, because both the navigation check and request
        // interception read these lists.
        httpsAllowedHosts = new String[]{
                testMode? "rideservice.example":"www.rideservice.example"
                ,"analytics.google.com",
                "www.google-analytics.com"};
        // Plain http is allowed only in test mode; in production the list is empty, so isAllowed
        // rejects every http URL.
        httpAllowedHosts = testMode? new String[]{"rideservice.example"}:new String[]{};

        log.d("Reload index, http:%s https:%s", Arrays.toString(httpAllowedHosts), Arrays.toString(httpsAllowedHosts));
        // Reloads the page so it starts over under the mode just chosen.
        mXWalkView.load(HOME_REF, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xwalk);

         mXWalkView = (XWalkView) findViewById(R.id.xwalk);

        // Produces "android(SDK level):package(a:b:c)" from the running SDK level and fixed
        // values.
        mXWalkView.setUserAgentString(
                String.format("android(%s):%s(%s:%s:%s)",
                        Build.VERSION.SDK_INT,
                        "com.belvenex.customer",
                        1472,
                        "rcu293884",
                        false));

        mXWalkView.setResourceClient(new XWalkResourceClient(mXWalkView) {



            // Returning true cancels the navigation, so block starts true and any URL not matched
            // below is denied. tel:, the support mail address and the weixin link are handed to
            // other apps through intents and return false early, which also skips the log line.
            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                boolean block = true;

                Uri u = Uri.parse(url);
                // https pages load only if isAllowed accepts the host; an http URL matches no
                // branch here, so it stays blocked.
                if( u.getScheme().equals("https") ) {
                    if( isAllowed(u) ){
                        block = false;
                    }
                } else if( url.startsWith("tel:") ){
                    // allow call
                    startActivity(new Intent(Intent.ACTION_DIAL, u));
                    return false;
                } else if( url.equals("mailto:support@rideservice.example") ) {

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("message/rfc822");
                    i.putExtra(Intent.EXTRA_EMAIL  , new String[]{"support@rideservice.example"});
                    // The chooser lets the user pick a mail app, with the recipient already filled
                    // in.
                    startActivity(Intent.createChooser(i, getString(R.string.promp_email_belvenex)));
                    return false;
                }  else if( url.equals("weixin://ridesupport") ) {
                    Intent intent = new Intent( Intent.ACTION_VIEW);
                    intent.setData(u);
                    // startActivity throws when no installed app handles the scheme; the exception
                    // is ignored so the page stays usable.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        // No app can handle this link
                    }
                    return false;
                } else if( url.startsWith(HOME_REF)){
                    block = false;
                    findViewById(R.id.splash).setVisibility(View.VISIBLE);
                }

                log.d("shouldOverrideUrlLoading(%s) : %s",url,block? "Denied":"Accept");

                return block;
            }

            @Override
            public void onLoadFinished(XWalkView xWalkView, String url) {
                // Only the exact home URL hides the splash.
                if( url.equals(HOME_REF) ) {
                    findViewById(R.id.splash).setVisibility(View.GONE);
                }
                super.onLoadFinished(xWalkView, url);
            }

            @Override
            public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
                Uri u = Uri.parse(url);
                if( url.startsWith("file:///")){
                    log.d("Path:"+u.getPath());
                    try {
                        InputStream is = getAssets().open("www"+u.getPath());
                        log.d("allowed local Loaded : %s",url);
                        // The MIME type comes from the file extension and the encoding is fixed as
                        // UTF-8; the web view reads the asset stream.
                        return new WebResourceResponse(getMimeTypeFromPath(url), "UTF-8", is);
                    } catch (FileNotFoundException ex){
                        log.d("File not found "+url);
                    } catch (IOException ex ){
                        log.e(ex);
                    }
                } else {
                    if( isAllowed(u)) {
                        log.d("intercept Allowed(%s)", url);
                        return super.shouldInterceptLoadRequest(view, url);
                    }
                }

                log.d("intercept (%s) : BLACKLISTED",url );
                // An empty response with a null stream replaces the request, so blocked URLs and
                // missing assets load nothing.
                return new WebResourceResponse("","",null);
            }
        });

        mXWalkView.setUIClient(new XWalkUIClient(mXWalkView) {
            @Override
            public boolean onJavascriptModalDialog(XWalkView view, JavascriptMessageType type, String url, String message, String defaultValue, XWalkJavascriptResult result) {
                boolean ret = false;

                switch (type) {
                    case JAVASCRIPT_ALERT:
                        ret = onJsAlert(view, url, message, result);
                        break;
                    case JAVASCRIPT_CONFIRM:
                        ret = onJsConfirm(view, url, message, result);
                        break;
                    case JAVASCRIPT_PROMPT:
                        ret = super.onJavascriptModalDialog(view, type, url, message, defaultValue, result);
                        break;
                    case JAVASCRIPT_BEFOREUNLOAD:
                        ret = onJsConfirm(view, url, message, result);
                        break;
                    default:
                        assert(false);
                }
                return ret;
            }

            // Alert
            private boolean onJsAlert(XWalkView view, String url, String message, final XWalkJavascriptResult result) {

                // Resolves the JavaScript result with confirm on OK or the back key, and with
                // cancel when the dialog is cancelled.
                AlertDialog.Builder dlg = new AlertDialog.Builder(XWalkActivity.this);

                dlg.setMessage(message);
                dlg.setTitle(getString(R.string.xwalk_alert));
                dlg.setCancelable(true);

                dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true consumes every other key; for back, returning false
                        // leaves the key to the dialog's default handling.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            result.confirm();
                            return false;
                        }
                        return true;
                    }
                });
                dlg.show();
                return true;
            }

            // Confirm
            private boolean onJsConfirm(XWalkView view, String url, String message, final XWalkJavascriptResult result) {

                // The JavaScript result is confirmed only through OK; Cancel, cancelling the
                // dialog and the back key all cancel it.
                AlertDialog.Builder dlg = new AlertDialog.Builder(XWalkActivity.this);

                dlg.setMessage(message);
                dlg.setTitle(R.string.dialog_confirm);
                dlg.setCancelable(true);

                dlg.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });

                dlg.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });

                dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });
                dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            result.cancel();
                            return false;
                        }
                        return true;
                    }
                });

                dlg.show();
                return true;
            }

            @Override
            public void onPageLoadStarted(XWalkView view, String url) {
                log.d("onPageLoadStarted(%s)",url);
                super.onPageLoadStarted(view, url);
            }
        });

        // Page scripts reach the annotated JSInterface methods through the global name
        // "BelvenexNative".
        mXWalkView.addJavascriptInterface(new JSInterface(this), "BelvenexNative");

        // Remote debugging uses testMode as it is before onNewIntent runs, which is the app state
        // value.
        XWalkPreferences.setValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE, true);
        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, testMode);

        // Must come after mXWalkView is assigned, because onNewIntent loads the home page into it.
        onNewIntent(getIntent());

    }

    private String getMimeTypeFromPath(String path) {
        String type = null;
        int extPos = path.lastIndexOf('.');
        if( extPos != -1 ){
            path = path.substring(extPos+1);
        }
        path = path.toLowerCase(Locale.getDefault());
        if( path.equals("3ga") )
            type = "audio/3gpp";
        else if( path.equals("js" )) {
            type = "text/javascript";
        }
        else {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(path);
        }
        return type;
    }


    /**
     * Its methods run when page scripts call them, and it reads the enclosing activity's testMode
     * and log.
     */
    public final class JSInterface {
        private final Context ctx;

        public JSInterface(Context ctx) {
            this.ctx = ctx;
        }

        @JavascriptInterface
        public boolean isTest(){
            return testMode;
        }

        @JavascriptInterface
        public String locale() {
            return Locale.getDefault().toString();
        }

        @JavascriptInterface
        public void startMyOrders() {
            log.d("Start my orders");
            Intent intent = new Intent(ctx, MyOrdersActivity.class);
            ctx.startActivity(intent);
        }

        /**
         * Removes every '+' from the country code, so "+86" becomes "86". It then passes the
         * number, a true paid flag and the current time in milliseconds to the login screen.
         */
        @JavascriptInterface
        public void loginPostPurchase(String phone_code, String phoneNumber, String booking_key) {
            log.d("Start my purchases %s: %s", phone_code, phoneNumber);
            Intent intent = new Intent(ctx, LoginV2Activity.class);
            intent.putExtra("xarg_ccn", phone_code.replaceAll("\\+", ""));
            intent.putExtra("xarg_pn", phoneNumber);
            intent.putExtra("xarg_payed", true);
            intent.putExtra("xarg_last_request", System.currentTimeMillis());
            ctx.startActivity(intent);
        }

    }
}
