/*
 * An event reporting a position for one order vehicle at a given time. The id and time are decimal
 * strings, and latitude and longitude are plain Floats. Speed, accuracy and direction are optional
 * and held as zero-or-one-element arrays.
 */
package reactive;

public class DrvLocation extends Event {

    @Override
    public String getType() { return "d"; }
    
    /**
     * Serialized as a JSON string; for example, id 15 appears as "15".
     */
    private String order_vehicle_id;
    public Long getOrderVehicleId() {
        return Long.parseLong(order_vehicle_id);
    }
    public DrvLocation setOrderVehicleId(Long order_vehicle_id) {
        this.order_vehicle_id = order_vehicle_id.toString();
        return this;
    }
    
    
    private String time;
    public Long getTime() {
        // Throws NumberFormatException if no time was set, since the field is still null.
        return Long.parseLong(time);
    }
    public DrvLocation setTime(Long time) {
        this.time = time.toString();
        return this;
    }
    
    
    /**
     * A plain boxed Float, so an unset longitude stays null, and Gson leaves null fields out by
     * default.
     */
    private Float lng;
    public Float getLng() {
        return lng;
    }
    public DrvLocation setLng(Float lng) {
        this.lng = lng;
        return this;
    }
    
    
    private Float lat;
    public Float getLat() {
        return lat;
    }
    public DrvLocation setLat(Float lat) {
        this.lat = lat;
        return this;
    }
    
    
    /**
     * An empty array means no speed was given; the getter turns it into null and the setter turns
     * null back into an empty array.
     */
    private Float[] spe = new Float[0];
    public Float getSpe() {
        return (spe == null || spe.length == 0) ? null : spe[0];
    }
    public DrvLocation setSpe(Float spe) {
        this.spe = (spe == null) ? new Float[0] : new Float[] { spe };
        return this;
    }
    
    
    /**
     * The accuracy follows the same zero-or-one-element pattern as speed.
     */
    private Float[] acc = new Float[0];
    public Float getAcc() {
        return (acc == null || acc.length == 0) ? null : acc[0];
    }
    public DrvLocation setAcc(Float acc) {
        this.acc = (acc == null) ? new Float[0] : new Float[] { acc };
        return this;
    }
    
    
    /**
     * The direction follows the same zero-or-one-element pattern as speed.
     */
    private Float[] dir = new Float[0];
    public Float getDir() {
        return (dir == null || dir.length == 0) ? null : dir[0];
    }
    public DrvLocation setDir(Float dir) {
        this.dir = (dir == null) ? new Float[0] : new Float[] { dir };
        return this;
    }
    
    
    /**
     * Transient, so Gson neither writes nor reads it.
     */
    public transient int process_status;
    
    
    public DrvLocation() {}
    
    
    /**
     * Leaves speed, accuracy and direction as empty arrays, so their getters return null.
     */
    public DrvLocation(Long order_vehicle_id, Long time, Float lng, Float lat) {
        setOrderVehicleId(order_vehicle_id);
        setTime(time);
        setLng(lng);
        setLat(lat);
    }
    
    
    /**
     * Passing null for spe, acc or dir gives the same result as the four-argument constructor for
     * that field.
     */
    public DrvLocation(Long order_vehicle_id, Long time, Float lng, Float lat, Float spe, Float acc, Float dir) {
        setOrderVehicleId(order_vehicle_id);
        setTime(time);
        setLng(lng);
        setLat(lat);
        setSpe(spe);
        setAcc(acc);
        setDir(dir);
    }
    
}
