/*
 * Plain serializable holder for one client row: a Long id plus nullable name, phone and email.
 * ClientDao reads and writes it through the full constructor and the setters.
 */
package com.belvenex.common.dao;

import java.io.Serializable;

/** 
 * Entity mapped to table "CLIENT".
 */
public class Client implements Serializable {

    /**
     * Null until the row is inserted. After the insert, ClientDao stores the SQLite row id here.
     */
    private Long id;
    private String name;
    private String phone;
    private String email;

    public Client() {
    }

    public Client(Long id) {
        this.id = id;
    }

    public Client(Long id, String name, String phone, String email) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.email = email;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
