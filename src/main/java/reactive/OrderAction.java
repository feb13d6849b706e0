/*
 * Enum of order actions whose text is the constant name, except _new, which reads "new" because
 * new is a Java keyword.
 */
package reactive;

public enum OrderAction {
  _new("new"), v_accept, v_decline, dispatch, accept, decline, auto_decline, cancel, req_pickup, cancel_req_pu, confirm_req_pu, upd_customer_meta, upd_customer_contact, upd_cs_memo, upd_manager_memo, upd_plate, complete, auto_start, auto_complete;

  private final String name;

  private OrderAction() {
    this.name = null;
  }

  private OrderAction(String name) {
    this.name = name;
  }

  /**
   * Null input throws NullPointerException, and unknown text throws IllegalArgumentException from
   * valueOf.
   */
  public static OrderAction fromString(String s) {
    return s.equals("new") ? _new : OrderAction.valueOf(s);
  }

  public String toString() {
    return this.name==null ? this.name() : this.name;
  }
}
