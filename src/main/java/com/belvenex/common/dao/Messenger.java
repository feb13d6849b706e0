package com.belvenex.common.dao;

import java.io.Serializable;

import reactive.Event;

/** 
 * Entity mapped to table "MESSENGER".
 */
public class Messenger implements Serializable {

    private Long id;
    private Integer type;
    private Long timestamp;
    private Integer status;
    private String topic;
    private String data;

    // KEEP FIELDS - put your custom fields here

    /**
     * The event read from data by the renderers; not stored.
     */
    public transient Event msg;

    // KEEP FIELDS END

    public Messenger() {
    }

    public Messenger(Long id) {
        this.id = id;
    }

    public Messenger(Long id, Integer type, Long timestamp, Integer status, String topic, String data) {
        this.id = id;
        this.type = type;
        this.timestamp = timestamp;
        this.status = status;
        this.topic = topic;
        this.data = data;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    // KEEP METHODS - put your custom methods here

    /**
     * Messages with the same non-null id are equal, so a new Messenger with an id finds the row in
     * a list.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Messenger) {
            return (id != null && id.equals(((Messenger) o).getId())) || super.equals(o);
        }
        return super.equals(o);
    }

    // KEEP METHODS END
}
