/*
 * Timestamped text message event with an optional meta attachment, reporting type "m" like
 * MsgState; setters chain by returning this.
 */
package reactive;

public class MsgString extends Event {

  public MsgString() { }

  public MsgString(Long _ts, String _msg) {
    setTs(_ts);
    setMsg(_msg);
  }

  public MsgString(Long _ts, String _msg, MsgMeta _meta) {
    setTs(_ts);
    setMsg(_msg);
    setMeta(_meta);
  }

  public String getType() { return "m"; }

  public transient int process_status;

  /**
   * Held as a decimal string: setTs(null) throws NullPointerException, and getTs before any setTs
   * throws NumberFormatException because ts is still null.
   */
  private String ts;
  public Long getTs() { return Long.parseLong(ts); }
  public MsgString setTs(Long _ts) {
    this.ts = _ts.toString();
    return this;
  }

  private String msg;
  public String getMsg() { return this.msg; }
  public MsgString setMsg(String _msg) {
    this.msg = _msg;
    return this;
  }

  /**
   * Zero or one element; getMeta returns null when it is empty.
   */
  private MsgMeta[] meta = new MsgMeta[0];
  public MsgMeta getMeta() { return meta != null && meta.length != 0? meta[0] : null; }
  public MsgString setMeta(MsgMeta _meta) {
    this.meta = _meta==null? new MsgMeta[0]: new MsgMeta[] { _meta };
    return this;
  }

}
