/*
 * Starts the JPush SDK on construction and reports the registration id to a
 * PushRegistrationListener. The constructor publishes itself as currentService, so
 * JPushIntentService can deliver ids that arrive later. checkRegistration replays a known token or
 * asks the SDK for one, and register stores a changed id and then tells the listener it is
 * registered. setPushListener has to come first, because register does nothing while the listener
 * is null.
 */
package com.belvenex.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.belvenex.common.services.PushRegistrationListener;
import com.belvenex.common.services.PushService;
import com.belvenex.common.utils.LogUtil;

public class JPushService implements PushService {

    public static final String TYP_JPUSH = "jps";
    private LogUtil log = LogUtil.tagOf(JPushService.class);
    private final Context ctx;

    static JPushService currentService = null;

    private PushRegistrationListener listener;

    private String token;


    public JPushService(Context ctx) {
        this.ctx = ctx;
        log.d("JPush INIt");
        currentService = this;
        JPushInterface.setDebugMode(true);
        JPushInterface.init(ctx);


    }

    @Override
    public void setPushListener(PushRegistrationListener listener) {
        this.listener = listener;
    }


    @Override
    public void checkRegistration(Integer regv, String token) {
        // Prefers the token held by the latest instance. The token argument only appears in the
        // log.
        if (currentService != null && currentService.token != null) {
            log.d("JPush already registered, feeding %s", token);
            register(TYP_JPUSH, currentService.token);
        } else {
            // Asks the SDK directly when no token is held yet. A null id leaves the listener
            // unnotified.
            String rid = JPushInterface.getRegistrationID(ctx);
            if (rid != null) {
                register(TYP_JPUSH, rid);
            }
        }
    }


    public void register(String typ, String regId) {
        if (listener != null) {
            // Only a changed id is stored. A repeated id skips storeRegistrationId but still
            // reports registered(true).
            if (!regId.equals(token)) {
                token = regId;
                log.d("Store jpush registration " + regId.length());
                listener.storeRegistrationId(ctx, typ, 1, token);
            }
            log.d("JPush registered");
            listener.registered(true);
        }

    }


}
