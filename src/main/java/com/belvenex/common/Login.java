/*
 * Abstract base for a signed-in user. Each instance opens its own DAO set by user id, a Volley
 * queue and an event bus, then registers itself on that bus for ForceLogout. The constructor
 * installs the instance as AppState's current login, which logs out any previous one, so AppState
 * must exist first. As the push registration listener, login() asks the push service to check
 * registration, and the success callback runs onLogin and posts LoggedIn on both buses. Subclasses
 * supply logout, onLogin and how the registration id is stored, while reconnect drops the
 * websocket and reruns onLogin after a random delay.
 */
package com.belvenex.common;

import android.content.Context;

import com.belvenex.common.bus.Command;
import com.belvenex.common.dao.Daos;
import com.belvenex.common.services.PushRegistrationListener;
import com.belvenex.common.services.PushService;
import com.belvenex.common.utils.LogUtil;
import com.belvenex.common.utils.VolleyQueue;

import de.greenrobot.event.EventBus;

import reactive.Role;

public abstract class Login implements PushRegistrationListener {

    protected LogUtil log = LogUtil.tagOf(this.getClass());

    protected EventBus bus;
    protected WebsocketBus socket;
    private final Role role;
    private final long id;

    private final Integer regv;
    private final String token;
    private final PushService pushService;
    public final Daos daos;
    public final VolleyQueue queue;

    private Long so;
    /**
     * Shared by every Login instance and incremented on each delayed reconnect, so the delay range
     * widens across logins.
     */
    static int reconnects = 0;

    protected Context ctx;
    protected boolean firstLogin;

    public Login(Context ctx, Role role, long id, Integer regv, String token) {
        this.ctx = ctx;
        this.role = role;
        this.id = id;
        this.regv = regv;
        this.token = token;
        this.daos = Daos.getUserDB(ctx, id);
        this.queue = new VolleyQueue(ctx);
        this.bus = EventBus.builder().build();
        // Registering needs the onEvent methods below; onEventMainThread receives ForceLogout on
        // the main thread.
        bus.register(this);

        final AppState state = AppState.getInstance();
        if (state == null) throw new IllegalStateException("AppState is not defined!");

        // The DAOs, queue and bus are set up before this call, so validLogin and daos() already
        // see them.
        state.setLogin(this);

        pushService = state.getPushService(ctx);
        // The push service may be null; login() dereferences it, so it requires one.
        if (pushService != null)
            pushService.setPushListener(this);

    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void login() {
        pushService.checkRegistration(regv, token);
    }

    public boolean connected() {
        return (socket != null && socket.isConnected());
    }

    public String deviceId() {
        // "---" stands in while no socket exists.
        return socket != null ? socket.android_id : "---";
    }

    public Daos daos() {
        return daos;
    }
    public EventBus bus() {
        return bus;
    }
    public VolleyQueue queue() { return queue; }

    @Override
    public void storeRegistrationId(Context context, String typ, int appVersion, String regId) {
        log.d("Saving regId on app version %s %s %s", typ, appVersion, regId);
        saveRegistrationId(typ, appVersion, regId);
    }

    @Override
    public void registered(boolean success) {
        log.d("PNS Registered!");
        if (bus != null) {
            // onLogin runs before LoggedIn is posted, and posting to the app bus requires the
            // AppState singleton.
            this.onLogin();

            AppState.appbus().post(new Command.LoggedIn());
            bus.post(new Command.LoggedIn());
        }
    }

    public void onEventMainThread(Command.ForceLogout f) {
        logout(true);
    }

    public Role getRole() {
        return role;
    }

    public long getId() {
        return id;
    }

    public abstract void logout(boolean permanent);

    public abstract void logout(boolean permanent, int messageForUser);

    protected abstract void saveRegistrationId(String typ, int appVersion, String regId);

    public abstract void onLogin();

    public void reconnect() {
        if (this.socket != null) {
            this.socket.destroyBus();
            final AppState state = AppState.getInstance();
            if (state != null) {
                // Delay in seconds grows randomly with the number of reconnects so far
                double d = 2 + (Math.random() * (Math.min(20, reconnects++))) + 5;

                state.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The bus is checked when the delay ends, not when the reconnect is
                        // scheduled.
                        if (bus != null)
                            onLogin();
                    }
                }, Double.valueOf(1000.0*d).longValue());
            } else {
                if (bus != null)
                    onLogin();
            }

            // Clearing the socket makes further reconnect calls do nothing until a new socket is
            // set.
            this.socket = null;
        }
    }

    /**
     * Event carrying the id of the login to request; the id is a Long and may be null.
     */
    public static class RequestLogin {
        public final Long id;
        public RequestLogin(Long id) {
            this.id = id;
        }
    }

}
