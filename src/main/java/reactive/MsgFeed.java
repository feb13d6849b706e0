/*
 * An event with min, max and size values, all boxed so each may stay null, and Gson then leaves it
 * out. No ordering between min and max is checked.
 */
package reactive;

public class MsgFeed extends Event {

    @Override
    public String getType() { return "m"; }
    
    private Long min;
    public Long getMin() {
        return min;
    }
    public MsgFeed setMin(Long min) {
        this.min = min;
        return this;
    }
    
    
    private Long max;
    public Long getMax() {
        return max;
    }
    public MsgFeed setMax(Long max) {
        this.max = max;
        return this;
    }
    
    
    private Integer size;
    public Integer getSize() {
        return size;
    }
    public MsgFeed setSize(Integer size) {
        this.size = size;
        return this;
    }
    
    
    /**
     * Transient, so Gson does not serialize it.
     */
    public transient int process_status;
    
    
    public MsgFeed() {}
    
    
    public MsgFeed(Long min, Long max, Integer size) {
        setMin(min);
        setMax(max);
        setSize(size);
    }
    
}
