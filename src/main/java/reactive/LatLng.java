package reactive;

import java.io.Serializable;

/**
 * Holds a time-stamped coordinate. The time is kept as a decimal string, and latitude and
 * longitude are boxed Floats that may be null. getTime throws NumberFormatException until a time
 * is set.
 */
public class LatLng implements Serializable, Cloneable {

    
    
    private String time;
    public Long getTime() {
        return Long.parseLong(time);
    }
    public LatLng setTime(Long time) {
        this.time = time.toString();
        return this;
    }
    
    
    private Float lat;
    public Float getLat() {
        return lat;
    }
    public LatLng setLat(Float lat) {
        this.lat = lat;
        return this;
    }
    
    
    private Float lng;
    public Float getLng() {
        return lng;
    }
    public LatLng setLng(Float lng) {
        this.lng = lng;
        return this;
    }
    
    
    public LatLng() {}
    
    
    public LatLng(Long time, Float lat, Float lng) {
        setTime(time);
        setLat(lat);
        setLng(lng);
    }
    
}
