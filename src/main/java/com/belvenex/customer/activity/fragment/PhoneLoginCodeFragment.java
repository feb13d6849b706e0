/*
 * Collects the SMS login code, filling it in automatically when SMSReceiver posts an SMSEvent on
 * the app bus. The fragment listens only between onResume and onPause. An event that arrives
 * before the view exists is held in fast_code and replayed in onViewCreated. A code of at least
 * CODE_SIZE characters goes to the host activity, which must implement Callback.
 */
package com.belvenex.customer.activity.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belvenex.common.AppState;
import com.belvenex.common.utils.LogUtil;
import com.belvenex.customer.R;
import com.belvenex.customer.services.SMSReceiver;

import de.greenrobot.event.EventBus;

/**
 *
 * Input SMS code
 */

public class PhoneLoginCodeFragment extends Fragment{

    protected final static LogUtil log = LogUtil.tagOf(PhoneLoginCodeFragment.class);
    private static final String STATE_CODE = "xsav_state_code";
    /**
     * The minimum length of a code; it is also inserted into the error message.
     */
    private static final int CODE_SIZE = 4;
    private EditText code;
    private View action;
    private EventBus bus;
    /**
     * Holds an event that arrived before the code field was created.
     */
    private SMSReceiver.SMSEvent fast_code;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_phone_login_code, container, false);
    }

    /**
     * When the view exists, the received code is filled in and submitted at once.
     */
    public void onEventMainThread(SMSReceiver.SMSEvent e ){
        if( code != null ) {
            code.setText(e.code);
            onGetCode();
        }else {
            fast_code = e;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // SMSReceiver posts on the app bus
        bus = AppState.appbus();
        bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves only after the view exists; onViewCreated restores the text.
        if( code != null && outState != null ) {
            outState.putString(STATE_CODE, code.getText().toString());
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        code = (EditText) view.findViewById(R.id.code);
        action = view.findViewById(R.id.next);

        // Recreate widgets contents from saved state
        if( savedInstanceState != null ){
            code.setText(savedInstanceState.getString(STATE_CODE, ""));
        }

        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetCode();
            }
        });

        // If autocompleted very fast
        if( fast_code != null ){
            onEventMainThread(fast_code);
        }
    }

    private void onGetCode() {
        // "123" sets an error and refocuses the field, while "1234" or longer is passed on; the
        // cast requires the activity to implement Callback.
        String input = code.getText().toString();
        if( input.length() < CODE_SIZE ){
            code.setError(getString(R.string.phone_login_code_error, CODE_SIZE));
            code.requestFocus();
        } else {
            ((Callback) getActivity()).onReceiveCode(input);
        }
    }

    /**
     * Receives the entered SMS code
     */
    public static interface Callback{
        /** Code entered by the user */
        void onReceiveCode(String code);
    }
}
