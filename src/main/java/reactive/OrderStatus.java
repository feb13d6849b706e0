/*
 * Enum of order statuses; toString and fromString round-trip each constant, mapping _new to and
 * from "new" and the others by name.
 */
package reactive;

public enum OrderStatus {
  _new("new"), cancelled, declined, pending, dispatched, started, req_pu, req_pu_c, picked_up, dropped, no_show, completed, extra;

  private final String name;

  private OrderStatus() {
    this.name = null;
  }

  private OrderStatus(String name) {
    this.name = name;
  }

  /**
   * Throws on null or unknown text.
   */
  public static OrderStatus fromString(String s) {
    return s.equals("new") ? _new : OrderStatus.valueOf(s);
  }

  public String toString() {
    return this.name==null ? this.name() : this.name;
  }
}
