/*
 * An event with no fields of its own.
 */
package reactive;

public class MsgRoomQuery extends Event {

    @Override
    public String getType() { return "m"; }
    
    
    public transient int process_status;
    
    
    public MsgRoomQuery() {}
    
    
}
