/*
 * Order event of type "o" carrying a status string exactly as given; nothing here checks it
 * against OrderStatus values.
 */
package reactive;

public class OrdStatus extends Event {

  public OrdStatus() { }

  public OrdStatus(String _status) {
    setStatus(_status);
  }

  public String getType() { return "o"; }

  public transient int process_status;

  private String status;
  public String getStatus() { return this.status; }
  public OrdStatus setStatus(String _status) {
    this.status = _status;
    return this;
  }

}
