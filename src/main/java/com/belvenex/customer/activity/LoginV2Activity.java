/*
 * Runs the phone-number login: the user picks a country calling code and number, asks the server
 * to send a check code, then submits the four-digit code to get a customer token. requestCode
 * drives a five-minute cooldown on the request button. It stores the last request time and number
 * in the "loginv2" preferences so the cooldown survives recreation. checkPhone starts a request
 * and onReceiveCode completes the login; both parse the fields with getPhoneNumber, which also
 * refreshes ccn and phonenumber. While the cooldown runs, the activity listens on the app bus so
 * an intercepted SMS fills in and submits the code.
 */
package com.belvenex.customer.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvenex.common.AppState;
import com.belvenex.common.utils.LogUtil;
import com.belvenex.common.utils.TextValidator;
import com.belvenex.common.utils.VolleyQueue;
import com.belvenex.customer.App;
import com.belvenex.customer.R;
import com.belvenex.customer.activity.fragment.PhoneLoginCodeFragment;
import com.belvenex.customer.activity.fragment.PhoneLoginFragment;
import com.belvenex.customer.api.CustomerApi;
import com.belvenex.customer.dao.Customer;
import com.belvenex.customer.dao.CustomerDao;
import com.belvenex.customer.services.SMSReceiver;
import com.google.i18n.phonenumbers.PhoneNumberMatch;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.Iterator;

import reactive.Role;

public class LoginV2Activity extends AppCompatActivity
        implements PhoneLoginFragment.Callback, PhoneLoginCodeFragment.Callback {

    /**
     * These keys serve as intent extras and as keys in the saved-instance bundle. XARG_PN and
     * XARG_CCN also key the saved number in the preferences.
     */
    public static final String XARG_STATE = "xarg_state";
    public static final String XARG_PN = "xarg_pn";
    public static final String XARG_CCN = "xarg_ccn";
    public static final String XARG_PAYED = "xarg_payed";
    /**
     * These are the values of state. STATE_CHECKING_PHONE marks a request in flight and is never
     * restored after recreation.
     */
    public static final int STATE_SHOW_LOGIN = 0;
    public static final int STATE_CHECKING_PHONE = 1;
    public static final int STATE_WAIT_CODE = 2;

    private LogUtil log = LogUtil.tagOf(LoginV2Activity.class);
    private String phonenumber;
    private String ccn;

    private TextValidator phoneValidator, phoneListener;
    public static final String XARG_LAST_REQUEST = "xarg_last_request";
    /**
     * Cooldown between code requests, in milliseconds: 300000 ms is five minutes.
     */
    private static final long DELAY = 300000L;
    private EditText ccode;
    private EditText phone;

    private int state = STATE_SHOW_LOGIN;

    private Button request_code;

    private Button login;
    private EditText code;
    private VolleyQueue queue;
    private boolean payed = false;
    private SharedPreferences sp;
    /**
     * Epoch milliseconds of the last code request; 0 means no cooldown is running.
     */
    private long lastRequest = 0;
    private SMSReceiver.SMSEvent fast_code;
    private SMSReceiver sms;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the raw field text rather than the parsed number, so onCreate restores exactly
        // what the user typed.
        outState.putInt(XARG_STATE, state);
        outState.putString(XARG_PN, phone.getText().toString());
        outState.putString(XARG_CCN, ccode.getText().toString());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queue = new VolleyQueue(this);
        setContentView(R.layout.activity_login_v2);

        sp = getSharedPreferences("loginv2", Context.MODE_PRIVATE);
        ccode = (EditText) findViewById(R.id.inp_ccode);
        phone = (EditText) findViewById(R.id.inp_phone);
        request_code = (Button) findViewById(R.id.request_code);
        login = (Button) findViewById(R.id.login_btn);
        code = (EditText) findViewById(R.id.code);

        try {
            payed = getIntent().getBooleanExtra(XARG_PAYED, false);
            phonenumber = getIntent().getStringExtra(XARG_PN);
            ccn = getIntent().getStringExtra(XARG_CCN);

            // This path follows a payment. The caller passes the number that was used, so the user
            // either goes straight to their orders or has a code sent without pressing anything.
            if (payed) {
                // check user login state
                if(App.canLoggin(getBaseContext(), ccn, phonenumber)){
                    Intent i = new Intent(getBaseContext(), MyOrdersActivity.class);
                    i.putExtra(MyOrdersActivity.SHOW_PAYMENT_SUCCESS_SNACK, true);
                    // show my orders.
                    startActivity(i);
                    finish();
                    return;
                }

                ccode.setText(ccn);
                phone.setText(phonenumber);
                // lastRequest is forced to 0 so requestCode(true) passes the cooldown check.
                // checkPhone then sets it to the current time, which keeps the preference lookup
                // below from overwriting it.
                lastRequest = 0;
                // reset the cooldown and request a code right away
                requestCode(true);
            } else if (savedInstanceState != null) {
                state = savedInstanceState.getInt(XARG_STATE, STATE_SHOW_LOGIN);
                // A request that was in flight is not restarted after recreation, so the screen
                // falls back to the login state.
                if (state == STATE_CHECKING_PHONE) state = STATE_SHOW_LOGIN;
                phonenumber = savedInstanceState.getString(XARG_PN, null);
                ccn = savedInstanceState.getString(XARG_CCN, null);
            }
            // Restores the cooldown from preferences when nothing set it in this run. Without
            // this, restarting the activity would allow a fresh request before five minutes pass.
            if (lastRequest == 0) {
                long lr = lastRequest;
                lastRequest = sp.getLong(XARG_LAST_REQUEST, 0);
                log.d("Reset last request %s to %s", lr, lastRequest);
            }
            // Once the cooldown has expired, the number saved by the last checkPhone replaces any
            // number from the intent or bundle, with "86" as the country code when nothing was
            // saved. For example, a request made six minutes ago gives an elapsed time above
            // 300000 and takes this branch.
            if (System.currentTimeMillis() - lastRequest > DELAY) {
                log.d("Set pn,ccn from SP due to lastRequest=%s", lastRequest);
                phonenumber = sp.getString(XARG_PN, "");
                ccn = sp.getString(XARG_CCN, "86");
                log.d("Set pn=%s,ccn=%s from SP due to lastRequest=%s", phonenumber, ccn, lastRequest);
            }
        } catch (Exception e) {
            log.d(e, "error on reload state");
        }
        if (payed) {
            ((TextView) findViewById(R.id.login_v2_text1)).setText(R.string.login_v2_text1_payed);
        } else {
            ((TextView) findViewById(R.id.login_v2_text1)).setText(R.string.login_v2_text1_login);
        }

        final Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(payed ? R.string.login_v2_title_payed : R.string.login_v2_title);
            getSupportActionBar().setElevation(4.0F);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        this.ccode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the country field opens a single-choice list. The field gets the chosen
                // entry's text up to its first space, and returning false for an empty entry
                // rejects that selection.
                if (hasFocus) {
                    new MaterialDialog.Builder(LoginV2Activity.this)
                            .items(R.array.country_prefixes)
                            .itemsCallbackSingleChoice(-1, new MaterialDialog.ListCallbackSingleChoice() {

                                @Override
                                public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                    boolean selected = false;
                                    if (!TextUtils.isEmpty(text)) {
                                        LoginV2Activity.this.ccode.setText(text.toString().split(" ")[0]);
                                        selected = true;
                                    }

                                    return selected;
                                }

                            }).positiveText(R.string.dialog_confirm)
                            .show();
                }
            }
        });
        // Set before the validators are attached, so this assignment does not trigger them.
        phone.setText(phonenumber);
        ccode.addTextChangedListener(new TextValidator(ccode, R.string.login_v2_error_country_code) {
            @Override
            public boolean validate(final String ccode) {
                // The country code is valid only when it parses as an integer that PhoneNumberUtil
                // maps to a region. "ZZ" is the library's unknown region, and a parse failure
                // leaves region null.
                PhoneNumberUtil pu = PhoneNumberUtil.getInstance();

                String region = null;
                boolean valid = false;
                try {
                    int code = Integer.parseInt(ccode);
                    region = pu.getRegionCodeForCountryCode(code);
                } catch (Exception e2) {
                    // intentionally ignored
                }

                valid = (region != null && !region.equals("ZZ"));
                // Each valid code replaces phoneValidator with one bound to that code, so the
                // phone field is checked against the country now entered. The listener added next
                // delegates to whatever phoneValidator currently holds, and replaces the one
                // added for the previous code.
                if (valid) {
                    if (phoneListener != null) {
                        phone.removeTextChangedListener(phoneListener);
                    }
                    phoneValidator = TextValidator.validateIntPhoneNumber(phone, ccode, R.string.fragment_phone_login_phone_error);

                    phone.addTextChangedListener(phoneListener = new TextValidator(phone, 0) {
                        @Override
                        public boolean validate(String p) {
                            log.d("Validated phone %s", AppState.getPhoneNumber(ccode, p));
                            return phoneValidator.validate(p);
                        }
                    });
                    // Runs the new check at once on the text already in the phone field, since
                    // that field itself did not change.
                    phoneValidator.afterTextChanged(null);
                    phone.requestFocus();
                    log.d("Check phone number for region " + region);
                }

                return valid;
            }
        });

        // Setting this text triggers the validator above, which binds the phone validator for this
        // code.
        ccode.setText(ccn);

        // Puts the request button into its enabled or countdown state, according to lastRequest.
        requestCode(false);  // only reset
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetCode();
            }
        });

        // sms receiver
        this.sms = new SMSReceiver();
        IntentFilter itf = new IntentFilter();
        itf.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(sms, itf);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(sms);
        } catch (Exception e) {
            // ignored
        }
        if (AppState.appbus().isRegistered(this)) {
            AppState.appbus().unregister(this);
        }
    }

    /**
     * Submits only when exactly four characters are entered; otherwise it does nothing.
     */
    private void onGetCode() {
        String c = code.getText().toString();
        if (!TextUtils.isEmpty(c) && c.length() == 4) {
            onReceiveCode(c);
        }
    }

    /**
     * Receives SMS events from AppState.appbus(). requestCode registers this activity there only
     * while the cooldown runs, so a code arriving in that window is filled in and submitted via
     * onGetCode.
     */
    public void onEventMainThread(SMSReceiver.SMSEvent e) {
        log.d("Got sms event " + e);
        // Ignores events delivered while the activity is finishing.
        if (!isFinishing() && code != null) {
            code.setText(e.code);
            onGetCode();
        }
    }


    /**
     * Parses "+" plus the country field plus the phone field; the "+" lets findNumbers work with
     * the unknown region "ZZ", because the number carries its own country code. The first match
     * also sets ccn and phonenumber, which checkPhone and onReceiveCode then send. For example,
     * fields "81" and "312345678" give ccn "81" and phonenumber "312345678". With no match, both
     * stay unchanged and null is returned.
     */
    public Phonenumber.PhoneNumber getPhoneNumber() {
        Phonenumber.PhoneNumber number = null;
        PhoneNumberUtil pu = PhoneNumberUtil.getInstance();
        Iterator<PhoneNumberMatch> ps = pu.findNumbers("+" + ccode.getText().toString() + phone.getText().toString(), "ZZ").iterator();
        if (ps.hasNext()) {
            number = ps.next().number();
            ccn = "" + number.getCountryCode();
            phonenumber = "" + number.getNationalNumber();
        }
        return number;
    }

    /**
     * Enable/disable request code
     *
     * @param request boolean, true to real request code.
     */
    private void requestCode(boolean request) {
        long now = System.currentTimeMillis();
        // A real request happens only when asked for and after the cooldown has passed. An
        // unparsable number sends focus back to the phone field instead.
        if (request && now - lastRequest > DELAY) {

            Phonenumber.PhoneNumber pn = getPhoneNumber();
            log.d("Do code request %s", pn);
            if (pn != null) {
                checkPhone(pn);
            } else {
                phone.requestFocus();
            }
        }
        // Evaluated after checkPhone has just set lastRequest to now, so starting a request falls
        // through to the countdown branch.
        if (now - lastRequest > DELAY) {
            if (AppState.appbus().isRegistered(this)) {
                AppState.appbus().unregister(this);
                log.d("UN-Register event listener");
            }
            request_code.setText(R.string.login_request_code_request);
            request_code.setBackgroundResource(R.drawable.box_border_enabled);
            request_code.setTextColor(Color.parseColor("#3f51b5"));
            request_code.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestCode(true);
                }
            });
        } else {
            // Registers on the app bus for the length of the countdown, so onEventMainThread can
            // receive the SMS code.
            if (!AppState.appbus().isRegistered(this)) {
                log.d("Register event listener");
                AppState.appbus().register(this);
            }
            // Remaining seconds: with lastRequest 60000 ms ago, (300000 - 60000) / 1000 shows 240.
            request_code.setText(getString(R.string.login_request_code_cooldown, (DELAY - (now - lastRequest)) / 1000));
            request_code.setBackgroundResource(R.drawable.box_border_gray);
            request_code.setTextColor(Color.parseColor("#4d757575"));
            request_code.setOnClickListener(null);
            // Calls itself again each second with request false, updating the countdown until it
            // expires and the other branch re-enables the button, or the activity finishes.
            AppState.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) requestCode(false);
                }
            }, 1000);
        }
    }

    
    @Override
    public void checkPhone(Phonenumber.PhoneNumber number) {
        state = STATE_CHECKING_PHONE;
        final ProgressDialog pd = ProgressDialog.show(this, null, null);
        final Runnable reset = new Runnable() {
            @Override
            public void run() {
                requestCode(false);
                pd.dismiss();
            }
        };

        log.d("Set lastRequest time ");
        // save next request time point
        lastRequest = System.currentTimeMillis();
        // The number is saved now, but XARG_LAST_REQUEST is saved only on success, so a failed
        // request does not make a later launch wait.
        sp.edit()
                .putString(XARG_CCN, ccn)
                .putString(XARG_PN, phonenumber)
                .apply();

        CustomerApi.requestCheckCode(ccn, phonenumber)
                .withListener(new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        // save next request time point
                        lastRequest = System.currentTimeMillis();
                        sp.edit()
                                .putLong(XARG_LAST_REQUEST, lastRequest)
                                .apply();
                        state = STATE_WAIT_CODE;
                        // reset redraws the button via requestCode(false) and closes the progress
                        // dialog on the UI thread.
                        runOnUiThread(reset);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleError(error);
                        // Clearing lastRequest ends the cooldown, so reset re-enables the request
                        // button.
                        lastRequest = 0;
                        state = STATE_SHOW_LOGIN;
                        runOnUiThread(reset);
                    }
                })
                .build(queue);
    }

    private void handleError(final VolleyError error) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int msg = R.string.snack_error_occured;
                // A missing networkResponse, as with a connection failure, keeps the generic
                // message; unlisted status codes do too.
                if (error.networkResponse != null) {
                    switch (error.networkResponse.statusCode) {
                        case 401:
                            msg = R.string.snack_login_error_code_invalid;
                            break;
                        case 498:
                            msg = R.string.snack_login_error_code_expired;
                            break;
                        case 404:
                            msg = R.string.snack_login_error_phone_not_found;
                            break;
                        case 423:
                            msg = R.string.snack_login_error_code_too_many_call;
                            break;
                        default:
                            // ignore other status
                    }
                }

                // Stays shown until the user taps OK, anchored to the phone field.
                final Snackbar sb = Snackbar.make(phone, msg, Snackbar.LENGTH_INDEFINITE);
                sb.setAction(android.R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sb.dismiss();
                    }
                });
                sb.show();
            }
        });
    }

    @Override
    public void onReceiveCode(String code) {
        state = STATE_CHECKING_PHONE;
        final Phonenumber.PhoneNumber number = getPhoneNumber();
        if (number == null) {
            phone.requestFocus();
            return;
        }
        final ProgressDialog pd = ProgressDialog.show(this, null, null);
        final Runnable reset = new Runnable() {
            @Override
            public void run() {
                requestCode(false);
                pd.dismiss();
            }
        };
        getPhoneNumber();

        CustomerApi.loginWithCode(ccn, phonenumber, code)
                .withListener(new Response.Listener<CustomerApi.TokenRep>() {
                    @Override
                    public void onResponse(CustomerApi.TokenRep r) {
                        // On success, the saved number and cooldown are cleared. All stored
                        // Customer rows are then replaced by one built from the token response,
                        // holding its auth token and session id.
                        sp.edit().clear().apply();
                        CustomerDao dao = App.getAuthDaos().customer;
                        dao.deleteAll();
                        Customer c = new Customer();
                        c.setId(r.id);
                        c.setMobile(AppState.getPhoneNumber(r.dial_code, r.phone));
                        c.setRole(Role.customer.toString());
                        c.setCountry_code(r.country_code);
                        c.setName(r.first_name + " " + r.last_name);
                        c.setAuth_token(r.auth_token);
                        c.setSession_id(r.session_id.toString());
                        dao.insertOrReplace(c);
                        runOnUiThread(reset);
                        // After a payment, the orders list is opened. RESULT_OK tells a caller
                        // started for result, such as MessengingActivity, that login succeeded.
                        if (payed) {
                            Intent i = new Intent(getBaseContext(), MyOrdersActivity.class);
                            startActivity(i);
                        }
                        setResult(RESULT_OK);
                        finish();
                    }
                })
                .withErrorListener(new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handleError(error);
                        state = STATE_SHOW_LOGIN;
                        runOnUiThread(reset);
                    }
                })
                .build(queue);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            // Finishing without setResult returns RESULT_CANCELED, which makes MessengingActivity
            // close as well.
            case android.R.id.home:
                finish();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
