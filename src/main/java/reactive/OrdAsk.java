/*
 * Order event of type "o" carrying no fields beyond transient process_status.
 */
package reactive;

public class OrdAsk extends Event {


  public String getType() { return "o"; }

  public transient int process_status;

}
