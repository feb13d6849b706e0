/*
 * An event with Integer min and max values, both nullable and stored without any check on their
 * order.
 */
package reactive;

public class MsgFeedAck extends Event {

    @Override
    public String getType() { return "m"; }
    
    private Integer min;
    public Integer getMin() {
        return min;
    }
    public MsgFeedAck setMin(Integer min) {
        this.min = min;
        return this;
    }
    
    
    private Integer max;
    public Integer getMax() {
        return max;
    }
    public MsgFeedAck setMax(Integer max) {
        this.max = max;
        return this;
    }
    
    
    /**
     * Transient, so it is excluded from the Gson form.
     */
    public transient int process_status;
    
    
    public MsgFeedAck() {}
    
    
    public MsgFeedAck(Integer min, Integer max) {
        setMin(min);
        setMax(max);
    }
    
}
