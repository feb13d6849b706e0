/*
 * Holds a customer booking's details as a fluent bean: flight, departure and destination places
 * and addresses, contact number, memo, passenger count, start date and rating. Every field is an
 * array of zero or one element. Setters store an empty array for null and a one-element array
 * otherwise. Getters turn an empty or null array back into null. When the object goes through
 * Gson, an unset value therefore appears as [] rather than being left out; for example,
 * setMemo("x") writes memo as ["x"].
 */
package reactive;

import java.io.Serializable;

public class CustomerMeta implements Serializable, Cloneable {

    
    
    /**
     * The getter reads only index 0, so any further element of a deserialized array is ignored.
     */
    private String[] flight_no = new String[0];
    public String getFlightNo() {
        // The null test covers an array that deserialization left null, as well as an empty one.
        return (flight_no == null || flight_no.length == 0) ? null : flight_no[0];
    }
    public CustomerMeta setFlightNo(String flight_no) {
        // A fresh array is built on each call, so the previous one is replaced and never changed
        // in place.
        this.flight_no = (flight_no == null) ? new String[0] : new String[] { flight_no };
        return this;
    }
    
    
    /**
     * The Integer is boxed inside the array, so a missing departure time stays distinguishable
     * from 0.
     */
    private Integer[] depart_time = new Integer[0];
    public Integer getDepartTime() {
        return (depart_time == null || depart_time.length == 0) ? null : depart_time[0];
    }
    public CustomerMeta setDepartTime(Integer depart_time) {
        this.depart_time = (depart_time == null) ? new Integer[0] : new Integer[] { depart_time };
        return this;
    }
    
    
    private String[] contact_number = new String[0];
    public String getContactNumber() {
        return (contact_number == null || contact_number.length == 0) ? null : contact_number[0];
    }
    public CustomerMeta setContactNumber(String contact_number) {
        this.contact_number = (contact_number == null) ? new String[0] : new String[] { contact_number };
        return this;
    }
    
    
    private String[] depart_venue = new String[0];
    public String getDepartVenue() {
        return (depart_venue == null || depart_venue.length == 0) ? null : depart_venue[0];
    }
    public CustomerMeta setDepartVenue(String depart_venue) {
        this.depart_venue = (depart_venue == null) ? new String[0] : new String[] { depart_venue };
        return this;
    }
    
    
    private String[] depart_address = new String[0];
    public String getDepartAddress() {
        return (depart_address == null || depart_address.length == 0) ? null : depart_address[0];
    }
    public CustomerMeta setDepartAddress(String depart_address) {
        this.depart_address = (depart_address == null) ? new String[0] : new String[] { depart_address };
        return this;
    }
    
    
    private String[] dest_venue = new String[0];
    public String getDestVenue() {
        return (dest_venue == null || dest_venue.length == 0) ? null : dest_venue[0];
    }
    public CustomerMeta setDestVenue(String dest_venue) {
        this.dest_venue = (dest_venue == null) ? new String[0] : new String[] { dest_venue };
        return this;
    }
    
    
    private String[] dest_address = new String[0];
    public String getDestAddress() {
        return (dest_address == null || dest_address.length == 0) ? null : dest_address[0];
    }
    public CustomerMeta setDestAddress(String dest_address) {
        this.dest_address = (dest_address == null) ? new String[0] : new String[] { dest_address };
        return this;
    }
    
    
    private String[] memo = new String[0];
    public String getMemo() {
        return (memo == null || memo.length == 0) ? null : memo[0];
    }
    public CustomerMeta setMemo(String memo) {
        this.memo = (memo == null) ? new String[0] : new String[] { memo };
        return this;
    }
    
    
    /**
     * The passenger count is held the same way; no range is checked, so zero or negative counts
     * are stored as given.
     */
    private Integer[] num_passengers = new Integer[0];
    public Integer getNumPassengers() {
        return (num_passengers == null || num_passengers.length == 0) ? null : num_passengers[0];
    }
    public CustomerMeta setNumPassengers(Integer num_passengers) {
        this.num_passengers = (num_passengers == null) ? new Integer[0] : new Integer[] { num_passengers };
        return this;
    }
    
    
    /**
     * The start date is stored as a decimal string inside the array, so 42L is held as ["42"] and
     * parsed back by the getter.
     */
    private String[] start_date = new String[0];
    public Long getStartDate() {
        // A non-numeric string placed here by deserialization makes Long.parseLong throw
        // NumberFormatException.
        return (start_date == null || start_date.length == 0) ? null : Long.parseLong(start_date[0]);
    }
    public CustomerMeta setStartDate(Long start_date) {
        this.start_date = (start_date == null) ? new String[0] : new String[] { start_date.toString() };
        return this;
    }
    
    
    /**
     * The rating is stored as given, with no bounds check.
     */
    private Double[] rating = new Double[0];
    public Double getRating() {
        return (rating == null || rating.length == 0) ? null : rating[0];
    }
    public CustomerMeta setRating(Double rating) {
        this.rating = (rating == null) ? new Double[0] : new Double[] { rating };
        return this;
    }
    
    
    /**
     * Leaves every field as its empty array, so every getter returns null until a setter is
     * called.
     */
    public CustomerMeta() {}
    
    
    /**
     * Each argument goes through its setter, so any null argument leaves that field empty instead
     * of throwing.
     */
    public CustomerMeta(String flight_no, Integer depart_time, String contact_number, String depart_venue, String depart_address, String dest_venue, String dest_address, String memo, Integer num_passengers, Long start_date, Double rating) {
        setFlightNo(flight_no);
        setDepartTime(depart_time);
        setContactNumber(contact_number);
        setDepartVenue(depart_venue);
        setDepartAddress(depart_address);
        setDestVenue(dest_venue);
        setDestAddress(dest_address);
        setMemo(memo);
        setNumPassengers(num_passengers);
        setStartDate(start_date);
        setRating(rating);
    }
    
}
