/*
 * An event with no fields of its own.
 */
package reactive;

public class Join extends Event {

    @Override
    public String getType() { return "w"; }
    
    
    public transient int process_status;
    
    
    public Join() {}
    
    
}
