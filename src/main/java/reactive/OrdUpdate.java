/*
 * Order event of type "o" wrapping an Order with an optional message.
 */
package reactive;

public class OrdUpdate extends Event {

  public OrdUpdate() { }

  public OrdUpdate(Order _order) {
    setOrder(_order);
  }

  public OrdUpdate(Order _order, String _msg) {
    setOrder(_order);
    setMsg(_msg);
  }

  public String getType() { return "o"; }

  public transient int process_status;

  private Order order;
  public Order getOrder() { return this.order; }
  public OrdUpdate setOrder(Order _order) {
    this.order = _order;
    return this;
  }

  /**
   * Zero or one element; the one-argument constructor leaves it empty, so getMsg returns null, and
   * setMsg(null) empties it again.
   */
  private String[] msg = new String[0];
  public String getMsg() {
    return msg != null && msg.length != 0? msg[0] : null;
  }
  public OrdUpdate setMsg(String _msg) {
    this.msg = _msg==null? new String[0]: new String[] { _msg };
    return this;
  }

}
