/*
 * Order event of type "o" carrying one memo string, set by the constructor or a chained setter and
 * null when unset.
 */
package reactive;

public class OrdMemo extends Event {

  public OrdMemo() { }

  public OrdMemo(String _memo) {
    setMemo(_memo);
  }

  public String getType() { return "o"; }

  public transient int process_status;

  private String memo;
  public String getMemo() { return this.memo; }
  public OrdMemo setMemo(String _memo) {
    this.memo = _memo;
    return this;
  }

}
