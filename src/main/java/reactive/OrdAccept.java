/*
 * Order event with no payload of its own, reporting type "o".
 */
package reactive;

public class OrdAccept extends Event {


  public String getType() { return "o"; }

  public transient int process_status;

}
