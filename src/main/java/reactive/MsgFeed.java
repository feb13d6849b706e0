package reactive;

/**
 * Serialized with the type prefix "m"; min, max and size are boxed and may be null, and nothing
 * checks their order.
 */
public class MsgFeed extends Event {

    @Override
    public String getType() { return "m"; }
    
    private Integer min;
    public Integer getMin() {
        return min;
    }
    public MsgFeed setMin(Integer min) {
        this.min = min;
        return this;
    }
    
    
    private Integer max;
    public Integer getMax() {
        return max;
    }
    public MsgFeed setMax(Integer max) {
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
    
    
    public transient int process_status;
    
    
    public MsgFeed() {}
    
    
    /**
     * The values are stored as given, without any range check.
     */
    public MsgFeed(Integer min, Integer max, Integer size) {
        setMin(min);
        setMax(max);
        setSize(size);
    }
    
}
