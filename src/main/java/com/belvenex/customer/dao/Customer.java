/*
 * Serializable customer record holding identity, session and auth tokens, push-token fields, role,
 * locale and country code. Plain getters and setters back each field. The hand-written methods add
 * enum conversion of the role, a log-friendly string, and id-based equality.
 */
package com.belvenex.customer.dao;

import java.io.Serializable;

import reactive.Role;

/**
 * Entity mapped to table CUSTOMER.
 */
public class Customer implements Serializable {

    /**
     * Drives equals, so two records that share an id compare equal.
     */
    private Long id;
    private String mobile;
    private String name;
    private String session_id;
    private String auth_token;
    private String mb_token;
    private String mb_token_typ;
    private Integer mb_regv;
    /**
     * Kept as text; role() turns it into the Role enum.
     */
    private String role;
    private String locale;
    private String country_code;

    /**
     * Leaves every field null.
     */
    public Customer() {
    }

    public Customer(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow the field order one to one.
     */
    public Customer(Long id, String mobile, String name, String session_id, String auth_token,
                    String mb_token, String mb_token_typ, Integer mb_regv, String role, String locale,
                    String country_code) {
        this.id = id;
        this.mobile = mobile;
        this.name = name;
        this.session_id = session_id;
        this.auth_token = auth_token;
        this.mb_token = mb_token;
        this.mb_token_typ = mb_token_typ;
        this.mb_regv = mb_regv;
        this.role = role;
        this.locale = locale;
        this.country_code = country_code;
    }

    // KEEP METHODS - put your custom methods here

    public Role role() {
        // Enum.valueOf throws IllegalArgumentException when the stored string names no Role
        // constant, and NullPointerException when role is null.
        return Role.valueOf(getRole());
    }

    @Override
    public String toString() {
        // Prints true or false for the auth token instead of its value. For example, a customer
        // with id 7 and a token yields auth_token:true.
        return String.format("[Customer]{id:%s, name:%s, auth_token:%s}", id, name, auth_token != null);
    }

    @Override
    public boolean equals(Object o) {
        // A non-null id equal to the other customer's id makes them equal. When this id is null,
        // only Object identity counts, so such a customer equals only itself.
        if (o instanceof Customer)
            return ((id != null && id.equals(((Customer) o).getId())) || super.equals(o));
        // A non-Customer argument falls back to Object identity, which gives false.
        return super.equals(o);
    }
    // KEEP METHODS END

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public String getMb_token() {
        return mb_token;
    }

    public void setMb_token(String mb_token) {
        this.mb_token = mb_token;
    }

    public String getMb_token_typ() {
        return mb_token_typ;
    }

    public void setMb_token_typ(String mb_token_typ) {
        this.mb_token_typ = mb_token_typ;
    }

    public Integer getMb_regv() {
        return mb_regv;
    }

    public void setMb_regv(Integer mb_regv) {
        this.mb_regv = mb_regv;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

}
