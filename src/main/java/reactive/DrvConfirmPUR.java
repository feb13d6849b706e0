/*
 * An event pairing a time, kept as a decimal string, with a LatLng point that is held by reference
 * rather than copied.
 */
package reactive;

public class DrvConfirmPUR extends Event {

    @Override
    public String getType() { return "d"; }
    
    private String time;
    public Long getTime() {
        return Long.parseLong(time);
    }
    public DrvConfirmPUR setTime(Long time) {
        // A null time throws NullPointerException here, because toString is called on it.
        this.time = time.toString();
        return this;
    }
    
    
    private LatLng location;
    public LatLng getLocation() {
        return location;
    }
    public DrvConfirmPUR setLocation(LatLng location) {
        this.location = location;
        return this;
    }
    
    
    /**
     * Transient, so it is not part of the serialized event.
     */
    public transient int process_status;
    
    
    public DrvConfirmPUR() {}
    
    
    public DrvConfirmPUR(Long time, LatLng location) {
        setTime(time);
        setLocation(location);
    }
    
}
