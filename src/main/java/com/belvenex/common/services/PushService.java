package com.belvenex.common.services;

/**
 * A push notification service; AppState builds the one named by the manifest meta-data
 * "pns_service" through its (Context) constructor.
 */
public interface PushService {

    void setPushListener(PushRegistrationListener listener);

    void checkRegistration(Integer regv, String token);
}
