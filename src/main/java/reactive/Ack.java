/*
 * Event with type code "b" and one transient field, process_status.
 */
package reactive;

public class Ack extends Event {
   
   public transient	int			process_status;
   
   @Override public String getType() {
      return("b");
   }
}
