/*
 * Shows a text banner with the disconnected warning and hides it while the current login reports a
 * live connection. Once attached to a window it subscribes to the application bus and the session
 * bus at priority -10, and it re-checks the link on login, authentication and network-drop events.
 * It drops both subscriptions on detach. Every check runs through onNetworkInfo, which reads
 * AppState directly and ignores the contents of the events.
 */
package com.belvenex.common.google;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belvenex.common.AppState;
import com.belvenex.common.R;
import com.belvenex.common.WebsocketBus;
import com.belvenex.common.bus.Command;
import com.belvenex.common.utils.LogUtil;

import de.greenrobot.event.EventBus;

import reactive.Authenticated;

public class OfflineView extends TextView {

    private LogUtil log = LogUtil.tagOf(getClass());
    /**
     * Both buses are read from AppState at attach time and kept, so detach unregisters from the
     * same instances the view registered on.
     */
    private EventBus appbus;
    /**
     * Replaced on every login event, which moves the registration to whatever AppState.bus()
     * returns at that moment.
     */
    private EventBus bus;

    public OfflineView(Context context) {
        super(context);
        setText(getContext().getString(R.string.disconnected_warning));
        log.d("Create Offline view");
    }

    public OfflineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(getContext().getString(R.string.disconnected_warning));
        log.d("Create Offline view");
    }

    public OfflineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText(getContext().getString(R.string.disconnected_warning));
        log.d("Create Offline view");
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public OfflineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setText(getContext().getString(R.string.disconnected_warning));
        log.d("Create Offline view");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        log.d("attach Offline view");
        (appbus = AppState.appbus()).register(this, -10);
        (bus = AppState.bus()).register(this, -10);
        // Sets the initial visibility right away instead of waiting for the first event.
        onNetworkInfo();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        log.d("detach Offline view");
        // Both fields are only set in onAttachedToWindow, so a detach must follow an attach.
        bus.unregister(this);
        appbus.unregister(this);
    }

    public void onEventMainThread(Command.LoggedIn x) {
        // Unregisters from the previous session bus before registering on the current one, so the
        // view is not subscribed twice.
        if (bus != null) {
            bus.unregister(this);
        }
        (bus = AppState.bus()).register(this, -10);
        onNetworkInfo();
    }

    /**
     * The payload is ignored; authentication and disconnects only trigger a fresh read of the
     * login state.
     */
    public void onEventMainThread(Authenticated d) {
        onNetworkInfo();
    }

    public void onEventMainThread(WebsocketBus.NetworkDisconnected d) {
        onNetworkInfo();
    }

    public void onNetworkInfo() {
        AppState as = AppState.getInstance();
        // Without an AppState instance the visibility is left as it was.
        if (as != null) {
            // with nobody logged in there is no link: the banner shows
            boolean connected = as.getLogin() != null && as.getLogin().connected();
            log.d("Refresh network info %s", connected);
            if (connected) {
                this.setVisibility(GONE);
            } else {
                this.setVisibility(VISIBLE);
            }
        }
    }
}
