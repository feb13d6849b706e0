/*
 * Sends the stored customer's credentials each time the websocket reports it is open, then reacts
 * to the server's answer. An inProgress flag stops a second authentication from being posted while
 * one awaits its reply. A 401 or 403 error posts a forced logout. Any error also asks the shared
 * Login, when one exists, to reconnect.
 */
package com.belvenex.customer.protocol;

import android.content.Context;
import android.widget.Toast;

import com.belvenex.common.AppState;
import com.belvenex.common.Login;
import com.belvenex.common.WebsocketBus;
import com.belvenex.common.bus.Command;
import com.belvenex.common.protocol.BaseProtocol;
import com.belvenex.customer.dao.Customer;

import java.util.HashMap;

import reactive.Auth;
import reactive.AuthCustomer;
import reactive.Event;
import reactive.Frame;
import reactive.PushToken;
import reactive.ResponseListener;

public class Authentication extends BaseProtocol {

    private final Customer customer;
    /**
     * Set before posting and cleared in both listener callbacks. Open events that arrive while it
     * is true are dropped.
     */
    private boolean inProgress = false;

    public Authentication(Context ctx, Customer customer) {
        super(ctx);
        this.customer = customer;
    }

    public void onEventBackgroundThread(WebsocketBus.Open open) {

        if (!inProgress) {
            inProgress = true;
            final Auth auth = new Auth();
            auth.setId(customer.getId());
            // With no stored name, a customer with id 42 is sent as "Customer 42".
            auth.setName((customer.getName() == null ? "Customer " + customer.getId() : customer.getName()));
            auth.setAuthToken(customer.getAuth_token());
            auth.setSid(customer.getSession_id());
            String typ = customer.getMb_token_typ();
            // A missing token type defaults to gcm, and a missing token is sent as an empty
            // string.
            if (typ == null) typ = "gcm";
            auth.setPushToken(new PushToken(typ, customer.getMb_token() == null ? "" : customer.getMb_token(), new HashMap()));
            auth.setRole(customer.getRole());
            auth.setSupplierId(-1L);
            auth.setApiKey("acp1");
            auth.setVersion(1472);
            // The Auth is wrapped in an AuthCustomer event keyed by the customer id before being
            // framed and posted.
            Event authentication = new AuthCustomer(customer.getId()).setAuthentication(auth);

            eb.post(new Frame(authentication).withResponseListener(new ResponseListener() {
                @Override
                public void onError(reactive.Error error, reactive.Frame origin) {
                    inProgress = false;

                    // Only 401 and 403 force a logout; other codes go straight to the reconnect
                    // step.
                    switch (error.getCode()) {
                        case 401:
                        case 403:
                            if (AppState.SECURE_DEBUG)
                                Toast.makeText(ctx, "COULD NOT LOGGIN " + error, Toast.LENGTH_LONG).show();
                            // Only reset client with 401/403
                            eb.post(new Command.ForceLogout());
                            break;
                    }
                    // Shared Login : if there is a login, try to reconnect
                    Login login = AppState.getInstance().getLogin();
                    if (login != null) {
                        log.w("Authentication error, ask for reconnection!");
                        login.reconnect();
                    }
                }

                @Override
                public void onResponse(Event event, reactive.Frame origin) {
                    // Clearing the flag lets the next Open event authenticate again.
                    inProgress = false;
                    if (AppState.SECURE_DEBUG)
                        AppState.toast("Authenticated!");
                }
            }));
        }
    }

}
