/*
 * Builds authenticated API requests on top of GsonRequest.Builder. setAuth stores one process-wide
 * Auth. Each AuthBuilder takes that Auth when it is created, adds its query arguments right away,
 * and registers an error listener that posts Command.ForceLogout on HTTP 401. MODE_V0 sends the
 * token as is. MODE_V1 sends a token made by chaining three HMAC-SHA256 steps, which all run on
 * one shared Mac.
 */
package com.belvenex.common.api;

import android.util.Base64;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.belvenex.common.AppState;
import com.belvenex.common.bus.Command;
import com.belvenex.common.utils.LogUtil;

import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AbstractApi {

    protected static final LogUtil log = LogUtil.tagOf(AbstractApi.class);

    public final static String DRORHOST() {
        return System.getProperty("api.host") != null ? "https://" + System.getProperty("api.host") : AppState.getInstance().isTest() ? "https://test123.belvenex.com" : "https://www.belvenex.com";
    }

    /**
     * Lowered to MODE_V0 by AuthBuilder's static block when HmacSHA256 is unavailable.
     */
    protected static int auth_version = Auth.MODE_V1;
    /**
     * Stays null until setAuth is called. Builders created while it is null add no auth arguments
     * and only log a warning.
     */
    protected static Auth auth_mode = null;

    /**
     * withAuthArguments casts on getMode: MODE_V0 must be an AuthV0, and MODE_V1 must be an
     * AuthV1.
     */
    public interface Auth {

        public static final int MODE_V0 = 0;
        public static final int MODE_V1 = 1;

        public int getMode();
    }

    public static class Updated<T> {
        public final T item;

        public Updated(T item) {
            this.item = item;
        }

        @Override
        public String toString() {
            return "Updated:" + item.toString();
        }
    }

    public static class Deleted<T> {
        public final T item;

        public Deleted(T item) {
            this.item = item;
        }

        @Override
        public String toString() {
            return "Deleted:" + item.toString();
        }
    }

    /**
     * A non-static inner class, so a subclass needs an enclosing AbstractApi instance. The token
     * is sent unchanged as auth_token.
     */
    public abstract class AuthV0 implements Auth {
        public final String token;

        protected AuthV0(String token) {
            this.token = token;
        }

        @Override
        public int getMode() {
            return MODE_V0;
        }
    }

    /**
     * token is only used as the HMAC key and is never sent. sessionId goes out as sid and apiKey
     * as api_key.
     */
    public abstract static class AuthV1 implements Auth {
        public final String token, sessionId, apiKey;

        protected AuthV1(String token, String sessionId, String apiKey) {
            this.token = token;
            this.sessionId = sessionId;
            this.apiKey = apiKey;
        }

        @Override
        public int getMode() {
            return MODE_V1;
        }
    }


    /**
     * Only affects builders created afterwards, because each builder copies the value when it is
     * constructed.
     */
    public static void setAuth(Auth mode) {
        auth_mode = mode;
    }


    public static <T> GsonRequest.Builder<T> builderAuth(Type t) {
        return new AuthBuilder<T>(t);
    }

    public static class AuthBuilder<T> extends GsonRequest.Builder<T> {

        static Charset asciiCs = Charset.forName("US-ASCII");

        /**
         * One shared Mac instance; hmacsha256 is synchronized, so concurrent builders take turns
         * on it.
         */
        static Mac sha256_HMAC;

        static {
            try {
                sha256_HMAC = Mac.getInstance("HmacSHA256");
            } catch (NoSuchAlgorithmException e) {
                log.e(e, "Unable to support v1 authentication!");
                auth_version = Auth.MODE_V0;
            }
        }

        /**
         * Captured when the builder is created; withAuth replaces it and its auth arguments.
         */
        private Auth cauth = auth_mode;

        /**
         * The 401 listener is registered before the auth arguments are added. The V1 timestamp is
         * therefore the time the builder was created, not the time the request is sent.
         */
        public AuthBuilder(Type clazz) {
            super(clazz);
            withErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        AppState.bus().post(new Command.ForceLogout());
                    }
                }
            });
            withAuthArguments();
        }

        /**
         * Adds the arguments of cauth; a second call replaces those of the first.
         */
        private void withAuthArguments() {
            if (cauth == null) {
                log.w("Auth mode not supported. You likely do an authorized api call prior login. Please set AbstractApi.setAuth().");
            } else {
                // A mode not matching its class throws ClassCastException.
                switch (cauth.getMode()) {
                    case Auth.MODE_V0:
                        AuthV0 auth = (AuthV0) cauth;
                        withQueryString("auth_token", auth.token);
                        break;
                    case Auth.MODE_V1:
                        AuthV1 authv1 = (AuthV1) cauth;
                        String privateKey = authv1.token;
                        // The millisecond timestamp is sent as is, but its reversed digits are
                        // what gets signed, for example "12345" becomes "54321".
                        String timestamp = Long.toString(System.currentTimeMillis());
                        String timestamp_reverse = new StringBuffer(timestamp).reverse().toString();
                        String api_key = authv1.apiKey;
                        String user_id = authv1.sessionId;

                        // h1 = HMAC(key=token, msg=reversed timestamp), h2 = HMAC(key=h1,
                        // msg=sid), h3 = HMAC(key=h2, msg=api_key). The server must repeat the
                        // same chain.
                        byte[] h1 = hmacsha256(privateKey, timestamp_reverse);
                        byte[] h2 = hmacsha256(h1, user_id);
                        byte[] h3 = hmacsha256(h2, api_key);

                        // convert to query string, token encoded URL_SAFE without padding or wrapping
                        Map<String, String> amap = new HashMap<String, String>();
                        amap.put("api_key", api_key);
                        amap.put("timestamp", timestamp);
                        amap.put("sid", user_id);
                        amap.put("av", "1");
                        // A 32-byte HMAC encodes to 43 URL-safe characters, since padding is
                        // dropped.
                        amap.put("auth_token", Base64.encodeToString(h3, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP));
                        amap.put("locale", Locale.getDefault().toString());
                        withQueryString(amap);
                        log.d("AuthV1 generate arguments %s", amap.entrySet());
                }
            }
        }

        /**
         * The new map is merged over the old one, so auth_token is overwritten. Going from V1 to
         * V0 leaves api_key, timestamp, sid, av and locale in place. A null auth keeps the earlier
         * arguments.
         */
        public AuthBuilder<T> withAuth(Auth auth) {
            cauth = auth;
            withAuthArguments();
            return this;
        }

        /**
         * Both key and value are encoded as US-ASCII, and characters it cannot map become '?'.
         */
        private static byte[] hmacsha256(String key, String value) {
            byte[] data = asciiCs.encode(key).array();
            return hmacsha256(data, value);
        }

        /**
         * Synchronized because every call re-initialises the one static Mac with its own key. It
         * returns null when the key is rejected.
         */
        private static synchronized byte[] hmacsha256(byte[] key, String value) {
            byte[] mac_data = null;
            try {
                SecretKeySpec secret_key = new SecretKeySpec(key, "HmacSHA256");
                sha256_HMAC.init(secret_key);
                mac_data = sha256_HMAC.doFinal(asciiCs.encode(value).array());
            } catch (InvalidKeyException e) {
                log.e(e, "Invalid key");
            }
            return mac_data;
        }
    }
}
