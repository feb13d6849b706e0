/*
 * Supplier record whose surcharge and option details are kept as JSON text and parsed with the
 * shared Gson instance on first request. The parsed SurchargeInfo and map are cached in si and oi,
 * so later calls reuse them instead of parsing again. The fleet name getter passes the stored name
 * through LocUtils.apply before returning it.
 */
package com.belvenex.common.dao;

import com.belvenex.common.api.GsonRequest;
import com.belvenex.common.api.SuppliersApi;
import com.belvenex.common.utils.LocUtils;

import java.io.Serializable;
import java.util.Map;

/** 
 * Entity mapped to table "SUPPLIER".
*/
public class Supplier implements Serializable {

    private Long id;
    private String fleet_name;
    private String surcharge_info;
    private String description;
    private String category;
    private String option_info;
    /**
     * setSurcharge_info and setOption_info leave these caches untouched, so a cached parse
     * outlives a later change of the JSON text.
     */
    private SuppliersApi.SurchargeInfo si = null;
    private Map<String,String> oi = null;

    public Supplier() {
    }

    public Supplier(Long id) {
        this.id = id;
    }

    public Supplier(Long id, String fleet_name, String surcharge_info, String description, String category, String option_info) {
        this.id = id;
        this.fleet_name = fleet_name;
        this.surcharge_info = surcharge_info;
        this.description = description;
        this.category = category;
        this.option_info = option_info;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFleet_name() {
        return fleet_name;
    }

    public void setFleet_name(String fleet_name) {
        this.fleet_name = fleet_name;
    }

    public String getSurcharge_info() {
        return surcharge_info;
    }

    public void setSurcharge_info(String surcharge_info) {
        this.surcharge_info = surcharge_info;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOption_info() {
        return option_info;
    }

    public void setOption_info(String option_info) {
        this.option_info = option_info;
    }

    public String getFleetName(){
        return LocUtils.apply(getFleet_name());
    }

    public SuppliersApi.SurchargeInfo getSurchargeInfo(){
        // Gson returns null for null JSON text, so si stays null and the parse is repeated on each
        // call until surcharge_info holds a value.
        if(si == null)si = GsonRequest.gson.fromJson(getSurcharge_info(), SuppliersApi.SurchargeInfo.class);
        return si;
    }

    public Map<String,String> getOptionInfo(){
        // Parsed into a raw Map from option_info and cached in oi under the same rule as the
        // surcharge info.
        if(oi == null)oi = GsonRequest.gson.fromJson(getOption_info(), Map.class);
        return oi;
    }
}
