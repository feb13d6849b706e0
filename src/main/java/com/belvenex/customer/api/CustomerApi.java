/*
 * Builds unsent Volley GET request builders for phone sign-in against the host from DRORHOST().
 * One asks the server for a check code for a dial code and phone number. The other sends that code
 * back and parses the reply into a TokenRep.
 */
package com.belvenex.customer.api;

import com.android.volley.Request;
import com.belvenex.common.api.AbstractApi;
import com.belvenex.common.api.GsonRequest;

public class CustomerApi extends AbstractApi {

    /**
     * Gson target for the login reply. The snake_case field names must match the JSON keys, and
     * wrapper fields stay null when a key is absent.
     */
    public static class TokenRep {
        public Long id;
        public String first_name;
        public String last_name;
        public String dial_code;
        public String country_code;
        public String locale;
        public String email;
        public String phone;
        public String auth_token;
        public Integer session_id;
    }

    /**
     * The reply is parsed as a bare Object, so only success or failure matters to callers. It uses
     * the plain builder rather than AuthBuilder.
     */
    public static GsonRequest.Builder<Object> requestCheckCode(String dialCode, String phone) {
        return new GsonRequest.Builder<>(Object.class)
                .withMethod(Request.Method.GET)
                .withHost(DRORHOST())
                .withQueryString("dial_code", dialCode)
                .withQueryString("phone", phone)
                .withUrl("/api/v1/clients/check_code");
    }

    /**
     * Sends the same dial code and phone as requestCheckCode, plus the code the customer received.
     */
    public static GsonRequest.Builder<TokenRep> loginWithCode(String dialCode, String phone, String checkCode) {
        return new GsonRequest.Builder<TokenRep>(TokenRep.class)
                .withMethod(Request.Method.GET)
                .withHost(DRORHOST())
                .withQueryString("dial_code", dialCode)
                .withQueryString("phone", phone)
                .withQueryString("check_code", checkCode)
                .withUrl("/api/v1/clients/login");
    }

}
