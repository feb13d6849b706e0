/*
 * Message-state event holding a key, a status and optional fields such as timestamp, title, geo,
 * ids, a supplier flag, priority and add/remove lists, and getType reports "m". Optional scalars
 * are kept as arrays of zero or one element, so an unset field reads back as null. The long ids
 * are held as decimal strings and parsed back on read. Instances are built by the full
 * constructor, the short key/status/sid/add/rem one, or chained setters that each return this.
 */
package reactive;

public class MsgState extends Event {

  public MsgState() { }

  public MsgState(
       String _key
  ,    String _status
  ,    Long _ts
  ,    String _title
  ,    String _geo
  ,    Long _pid
  ,    Long[] _sid
  ,    Boolean _all_suppliers
  ,    Integer _priority
  ,    String[] _add
  ,    String[] _rem ) {

    setKey(_key);
    setStatus(_status);
    setTs(_ts);
    setTitle(_title);
    setGeo(_geo);
    setPid(_pid);
    setSid(_sid);
    setAllSuppliers(_all_suppliers);
    setPriority(_priority);
    setAdd(_add);
    setRem(_rem);
  }

  /**
   * Leaves ts, title, geo, pid, all_suppliers and priority at their empty defaults, so their
   * getters return null.
   */
  public MsgState(String _key, String _status, Long[] _sid, String[] _add, String[] _rem) {
    setKey(_key);
    setStatus(_status);
    setSid(_sid);
    setAdd(_add);
    setRem(_rem);
  }

  public String getType() { return "m"; }

  /**
   * Marked transient, so Java serialization leaves it out.
   */
  public transient int process_status;

  private String key;
  public String getKey() { return this.key; }
  public MsgState setKey(String _key) {
    this.key = _key;
    return this;
  }

  private String status;
  public String getStatus() { return this.status; }
  public MsgState setStatus(String _status) {
    this.status = _status;
    return this;
  }

  /**
   * An empty array means unset: setTs(1700L) stores {"1700"} and getTs parses it back to 1700L,
   * while setTs(null) stores an empty array.
   */
  private String[] ts = new String[0];
  public Long getTs() {
    return ts != null && ts.length != 0? Long.parseLong(ts[0]): null;
  }
  public MsgState setTs(Long _ts) {
    this.ts = _ts==null? new String[0]: new String[] { _ts.toString() };
    return this;
  }

  private String[] title = new String[0];
  public String getTitle() { return title != null && title.length != 0? title[0] : null; }
  public MsgState setTitle(String _title) {
    this.title = _title==null? new String[0]: new String[] { _title };
    return this;
  }

  private String[] geo = new String[0];
  public String getGeo() { return geo != null && geo.length != 0? geo[0] : null; }
  public MsgState setGeo(String _geo) {
    this.geo = _geo==null? new String[0]: new String[] { _geo };
    return this;
  }

  private String[] pid = new String[0];
  public Long getPid() {
    return pid != null && pid.length != 0? Long.parseLong(pid[0]): null;
  }
  public MsgState setPid(Long _pid) {
    this.pid = _pid==null? new String[0]: new String[] { _pid.toString() };
    return this;
  }

  /**
   * Stored and returned by reference with no null wrapping, so setSid(null) makes getSid return
   * null rather than an empty array.
   */
  private Long[] sid = new Long[0];
  public Long[] getSid() { return sid; }
  public MsgState setSid(Long[] _sid) {
    this.sid = _sid;
    return this;
  }

  /**
   * Three states: an empty array reads as null, otherwise the single true or false.
   */
  private Boolean[] all_suppliers = new Boolean[0];
  public Boolean getAllSuppliers() { return all_suppliers != null && all_suppliers.length != 0? all_suppliers[0]: null; }
  public MsgState setAllSuppliers(Boolean _all_suppliers) {
    this.all_suppliers = _all_suppliers==null? new Boolean[0]: new Boolean[] { _all_suppliers };
    return this;
  }

  private Integer[] priority = new Integer[0];
  public Integer getPriority() { return priority != null && priority.length != 0? priority[0] : null; }
  public MsgState setPriority(Integer _priority) {
    this.priority = _priority==null? new Integer[0]: new Integer[] { _priority };
    return this;
  }

  /**
   * Defaults to null rather than an empty array, unlike the single-value fields; rem behaves the
   * same way.
   */
  private String[] add = null;
  public String[] getAdd() { return add; }
  public MsgState setAdd(String[] _add) {
    this.add = _add;
    return this;
  }

  private String[] rem = null;
  public String[] getRem() { return rem; }
  public MsgState setRem(String[] _rem) {
    this.rem = _rem;
    return this;
  }

}
