/*
 * Vehicle model record keyed by vehicle_id, the column VehicleModelDao treats as primary key and
 * fills in after an insert. Equality and hashing follow that id. The helper methods derive display
 * text from the arrangement and from the maker and model names.
 */
package com.belvenex.common.dao;

import com.belvenex.common.utils.LocUtils;

import java.io.Serializable;

/** 
 * Entity mapped to table "VEHICLE_MODEL".
*/
public class VehicleModel implements Serializable {

    /**
     * The full constructor takes its parameters in this field order, which is also the column
     * order VehicleModelDao reads them in.
     */
    private Integer vehicle_model_id;
    private Integer vehicle_info_id;
    private Long vehicle_id;
    private String maker_name;
    private String model_name;
    private String arrangement;
    private Long updated_at;
    private Integer vehicle_group_id;

    public VehicleModel() {
    }

    public VehicleModel(Long vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public VehicleModel(Integer vehicle_model_id, Integer vehicle_info_id, Long vehicle_id, String maker_name, String model_name, String arrangement, Long updated_at, Integer vehicle_group_id) {
        this.vehicle_model_id = vehicle_model_id;
        this.vehicle_info_id = vehicle_info_id;
        this.vehicle_id = vehicle_id;
        this.maker_name = maker_name;
        this.model_name = model_name;
        this.arrangement = arrangement;
        this.updated_at = updated_at;
        this.vehicle_group_id = vehicle_group_id;
    }

    public Integer getVehicle_model_id() {
        return vehicle_model_id;
    }

    public void setVehicle_model_id(Integer vehicle_model_id) {
        this.vehicle_model_id = vehicle_model_id;
    }

    public Integer getVehicle_info_id() {
        return vehicle_info_id;
    }

    public void setVehicle_info_id(Integer vehicle_info_id) {
        this.vehicle_info_id = vehicle_info_id;
    }

    public Long getVehicle_id() {
        return vehicle_id;
    }

    public void setVehicle_id(Long vehicle_id) {
        this.vehicle_id = vehicle_id;
    }

    public String getMaker_name() {
        return maker_name;
    }

    public void setMaker_name(String maker_name) {
        this.maker_name = maker_name;
    }

    public String getModel_name() {
        return model_name;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public String getArrangement() {
        return arrangement;
    }

    public void setArrangement(String arrangement) {
        this.arrangement = arrangement;
    }

    public Long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(Long updated_at) {
        this.updated_at = updated_at;
    }

    public Integer getVehicle_group_id() {
        return vehicle_group_id;
    }

    public void setVehicle_group_id(Integer vehicle_group_id) {
        this.vehicle_group_id = vehicle_group_id;
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof VehicleModel){
            // Equality is by a non-null vehicle_id and falls back to identity; hashCode follows
            // vehicle_id to match.
            return (vehicle_id != null && vehicle_id.equals(((VehicleModel)o).getVehicle_id())) || super.equals(o);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return vehicle_id != null ? vehicle_id.hashCode() : super.hashCode();
    }

    public String getSeaterCount(){
        // Takes the text before the first dash, e.g. "4-2" gives "4"; an arrangement with no dash
        // is returned whole, and a null arrangement gives "?".
        return arrangement == null ? "?" : arrangement.split("-")[0];
    }

    public String toString(){
        return String.format("VehicleModel(%s, %s, %s, %s)", vehicle_id, maker_name, model_name, arrangement);
    }

    public String getModelString(){
        // Both names must be non-null; otherwise the result is null rather than a partial string.
        // Each name goes through LocUtils.apply before the two are joined with " - ".
        if(getMaker_name() != null && getModel_name() != null){
            return LocUtils.apply(getMaker_name()) + " - " + LocUtils.apply(getModel_name());
        }
        return null;
    }
}
