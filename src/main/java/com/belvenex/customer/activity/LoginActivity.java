/*
 * Runs the phone login in three steps, each shown by a fragment: enter the number, wait on the
 * server, then enter the code received. The state field picks the fragment and chooseFragment
 * swaps it in; the fragments report back through checkPhone and onReceiveCode. The country code
 * and national number kept from checkPhone are reused when the code is sent, and a successful
 * login replaces the stored customer and finishes with RESULT_OK.
 */
package com.belvenex.customer.activity;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvenex.common.utils.VolleyQueue;
import com.belvenex.customer.App;
import com.belvenex.customer.R;
import com.belvenex.customer.activity.fragment.PhoneLoginCodeFragment;
import com.belvenex.customer.activity.fragment.PhoneLoginFragment;
import com.belvenex.customer.activity.fragment.ProgressCardFragment;
import com.belvenex.customer.api.CustomerApi;
import com.belvenex.customer.dao.Customer;
import com.belvenex.customer.dao.CustomerDao;
import com.belvenex.customer.services.SMSReceiver;
import com.google.i18n.phonenumbers.Phonenumber;
import com.nispok.snackbar.Snackbar;

import reactive.Role;

public class LoginActivity extends AppCompatActivity
        implements PhoneLoginFragment.Callback, PhoneLoginCodeFragment.Callback {

    public static final String XARG_CCN = "xarg_ccn";
    public static final String XARG_PN = "xarg_pn";
    public static final String XARG_STATE = "xarg_state";
    /**
     * Values of state; each selects one fragment in chooseFragment.
     */
    public static final int STATE_SHOW_LOGIN = 0;
    public static final int STATE_CHECKING_PHONE = 1;
    public static final int STATE_WAIT_CODE = 2;

    private int state = STATE_SHOW_LOGIN;

    /**
     * Set in checkPhone, needed by onReceiveCode and read back from the saved bundle on
     * recreation.
     */
    private String ccn, phonenumber;
    private VolleyQueue queue;
    private SMSReceiver sms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        queue = new VolleyQueue(this);
        // Select the login layout
        setContentView(R.layout.activity_login);
        // Restores the step after recreation. A phone check in progress is turned back into the
        // login form, since nothing in the new instance would move it on from the progress card.
        if (savedInstanceState != null) {

            state = savedInstanceState.getInt(XARG_STATE, STATE_SHOW_LOGIN);
            if (state == STATE_CHECKING_PHONE) {
                // Phone check was in progress, show the login again
                state = STATE_SHOW_LOGIN;
            }
            // Restore phone
            phonenumber = savedInstanceState.getString(XARG_PN, null);
            ccn = savedInstanceState.getString(XARG_CCN, null);
        }

        chooseFragment();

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
    }

    /**
     * Replaces the container's fragment with a new one for the current state, sliding the new one
     * in from the left and the old one out to the right; called after every state change,
     * including restore.
     */
    private void chooseFragment() {
        Fragment next = null;
        switch (state) {
            case STATE_SHOW_LOGIN:
                next = new PhoneLoginFragment();
                break;
            case STATE_CHECKING_PHONE:
                next = new ProgressCardFragment();
                break;
            case STATE_WAIT_CODE:
                next = new PhoneLoginCodeFragment();
                break;
        }

        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right)
                .replace(R.id.container, next)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(XARG_STATE, state);
        outState.putString(XARG_PN, phonenumber);
        outState.putString(XARG_CCN, ccn);
    }


    @Override
    public void checkPhone(Phonenumber.PhoneNumber number) {
        // The progress card is shown before the request is sent. Inside the call, ccn and
        // phonenumber are set as digit strings; for +81 90 1234 5678 they become 81 and
        // 9012345678.
        state = STATE_CHECKING_PHONE;
        chooseFragment();

        // Make request to backend to check phonenumber
        CustomerApi.requestCheckCode(
                ccn = "" + number.getCountryCode(),
                phonenumber = "" + number.getNationalNumber()
                ).withListener(
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        // Show wait for code fragment
                        state = STATE_WAIT_CODE;
                        chooseFragment();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error text is appended to the snack message and the form is shown
                        // again; ccn and phonenumber keep the values just set.
                        Snackbar.with(LoginActivity.this)
                                .text(getString(R.string.snack_error_occured)+ error.getMessage())
                                .show(LoginActivity.this);
                        
                        state = STATE_SHOW_LOGIN;
                        chooseFragment();
                    }
                }
                ).build(queue);
        
    }

    @Override
    public void onReceiveCode(String code) {
        // Reuses the checking state only to show the progress card while the code is verified.
        state = STATE_CHECKING_PHONE;
        chooseFragment();
        CustomerApi.loginWithCode(ccn,phonenumber,code).withListener(
                new Response.Listener<CustomerApi.TokenRep>() {
                    @Override
                    public void onResponse(CustomerApi.TokenRep r) {
                        // Every stored customer row is deleted first, so only the returned
                        // customer remains. The mobile joins dial code and phone with no
                        // separator, e.g. +81 and 9012345678 give +819012345678, and the name
                        // joins first and last name with a space.
                        CustomerDao dao = App.getAuthDaos().customer;
                        dao.deleteAll();
                        Customer c = new Customer();
                        c.setId(r.id);
                        c.setMobile(r.dial_code+r.phone);
                        c.setRole(Role.customer.toString());
                        c.setCountry_code(r.country_code);
                        c.setName(r.first_name + " " +r.last_name);
                        c.setAuth_token(r.auth_token);
                        c.setSession_id(r.session_id.toString());
                        dao.insertOrReplace(c);
                        // RESULT_OK tells the caller that login succeeded, and finishing returns
                        // control to it.
                        setResult(RESULT_OK);
                        finish();
                    }
                }
        ).withErrorListener(
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the number form is shown again with no message, and the saved
                        // number stays set.
                        state = STATE_SHOW_LOGIN;
                        chooseFragment();
                    }
                }
        ).build(queue);
    }
}
