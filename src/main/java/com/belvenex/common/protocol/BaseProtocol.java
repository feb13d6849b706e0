/*
 * Base for protocol handlers: it holds the app state and context, and an event bus that silently
 * drops posts until enable swaps in AppState.bus(). The constructor throws IllegalStateException
 * when no AppState instance exists yet.
 */
package com.belvenex.common.protocol;

import android.content.Context;

import com.belvenex.common.AppState;
import com.belvenex.common.utils.LogUtil;

import de.greenrobot.event.EventBus;

public abstract class BaseProtocol {

    public final static int NONE = 0;
    public final static int DISPLAYED = 1;

    /**
     * Swallows post and postSticky, so a disabled protocol can still call eb.post without a null
     * check.
     */
    private final static EventBus noop = new EventBus() {
        @Override
        public void post(Object event) {
        }
        @Override
        public void postSticky(Object event) {
        }
    };

    protected LogUtil log = LogUtil.tagOf(getClass());
    protected EventBus eb = noop;
    protected AppState state;
    protected Context ctx;
    private boolean isActive = false;

    public boolean active() {
        return isActive;
    }

    public void enable() {
        isActive = true;
        eb = AppState.bus();
    }

    /**
     * Unregisters from the current bus before falling back to the silent one.
     */
    public void disable() {
        eb.unregister(this);
        isActive = false;
        eb = noop;
    }

    public BaseProtocol(Context ctx) {
        this.ctx = ctx;
        state = AppState.getInstance();
        if (state == null) {
            throw new IllegalStateException("No state for app");
        }
    }
}
