package com.belvenex.common.services;

import android.content.Context;

/**
 * Told by the push service about the registration id and the end of registration.
 */
public interface PushRegistrationListener {

    void storeRegistrationId(Context context, String typ, int appVersion, String regId);

    void registered(boolean success);
}
