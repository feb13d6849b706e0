/*
 * Logs in a stored customer. The constructor hands its role, id and push registration fields to
 * Login and installs its API credentials. onLogin builds the websocket bus from two arrays of
 * protocols, or reconnects if a socket already exists. If building the bus fails, a forced logout
 * follows. New push registration data is written back to the customer's record in the auth
 * database. Logout drops the API auth, the request queue and the bus. A forced logout also deletes
 * preferences, the stored customer and its database, then closes the screens.
 */
package com.belvenex.customer;

import android.content.Context;

import com.belvenex.common.AppState;
import com.belvenex.common.GATracker;
import com.belvenex.common.Login;
import com.belvenex.common.WebsocketBus;
import com.belvenex.common.api.AbstractApi;
import com.belvenex.common.dao.Daos;
import com.belvenex.common.protocol.BaseProtocol;
import com.belvenex.common.protocol.OrderHigh;
import com.belvenex.common.protocol.Sync;
import com.belvenex.customer.dao.Customer;
import com.belvenex.customer.protocol.Authentication;
import com.belvenex.customer.protocol.CustomerNotificationsLow;
import com.belvenex.customer.protocol.DriverLocationHigh;
import com.belvenex.messenger.protocol.MessengerHigh;

public class CustomerLogin extends Login {
	private final Customer customer;
	private Daos daos;
	
	public CustomerLogin(Context ctx, Customer customer) {
		super(ctx, customer.role(), customer.getId(), customer.getMb_regv(), customer.getMb_token());
		this.customer = customer;
		// Setting the auth here means API calls made during login already carry this customer's
		// token and session id.
		AbstractApi.setAuth(new CustomerAuth(customer));
	}

	@Override
	public void onLogin() {
		if (App.daos() != null) {
			if (socket != null) {
				log.w("Socket not null on login, reconnect");
				reconnect();
			} else {
				// Sync is built from the last sequence number that AppState holds in memory.
				long lastSequenceNumber = AppState.getInstance().getLastSequenceNumber();
				try {
					socket = WebsocketBus.getInstance(ctx, customer.getRole(), customer.getId(),
							new BaseProtocol[] {
									new Authentication(ctx, customer),
									new Sync(ctx, lastSequenceNumber),
									new DriverLocationHigh(ctx), new MessengerHigh(ctx), new OrderHigh(ctx)
							},
							new BaseProtocol[] {
									new CustomerNotificationsLow(ctx)
							}
					);
				} catch (Exception e) {
					// Any failure while creating the bus leads to a forced logout, which removes
					// the stored account.
					logout(true);
				}
			}
		}
	}

	@Override
	protected void saveRegistrationId(String typ, int appVersion, String regId) {
		customer.setMb_token_typ(typ);
		customer.setMb_regv(appVersion);
		customer.setMb_token(regId);
		// The update lets a later CustomerLogin built from this record pass the new values to
		// Login.
		App.getAuthDaos().customer.update(customer);
	}

	@Override
	public void logout(boolean force) {
		logout(force, 0);
	}

	public class CustomerAuth extends AbstractApi.AuthV1 {

		public CustomerAuth(Customer customer) {
			super(customer.getAuth_token(), customer.getSession_id(), BuildConfig.API_KEY);
		}
	}

	@Override
	public void logout(boolean force, int userAction) {
		log.d("Logout(%s) : a=%s", force, customer);
		AppState state = AppState.getInstance();
		if (state == null) {
			log.w("Can't logout, no state (%s)", force);
		} else {
			// Errors from deleting the record or the database are swallowed, so tracking, auth
			// clearing and bus teardown still run.
			if (force && customer != null) {
				AppState.getInstance().deletePreferences();
				try {
					App.getAuthDaos().customer.deleteByKey(customer.getId());
					daos().delete();
				} catch (Exception e) {}
				GATracker.event("Login", "Logout", "ForceLogout");
			} else {
				GATracker.event("Login", "Logout", "Logout");
			}
			GATracker.getTracker().setClientId(null);
			AbstractApi.setAuth(null);
			queue.cancelAll();
			if (socket != null) {
				socket.destroyBus();
			}
			bus = null;
			state.setLogin(null);
			// A non-forced logout keeps the screens and sets socket to null, so the next onLogin
			// builds a new bus instead of reconnecting.
			if (force) {
				state.closeAll(userAction);
			} else {
				socket = null;
			}
		}
	}
}
