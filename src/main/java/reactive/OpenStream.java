/*
 * Event of type "b" describing a stream to open: a name, a string parameter map, a two-dimensional
 * extra parameter array, or and follow flags, and an optional batch cap. Values are stored by
 * reference as given, so later changes to the passed map or arrays show through the getters.
 */
package reactive;

import java.util.Map;

public class OpenStream extends Event {

  public OpenStream() { }

  /**
   * Leaves maxBatch at its empty default, so getMaxBatch returns null; the six-argument form
   * differs only by also setting it.
   */
  public OpenStream(String _name, Map<String,String> _params, String[][] _paramsEx, Boolean _or, Boolean _follow) {
    setName(_name);
    setParams(_params);
    setParamsEx(_paramsEx);
    setOr(_or);
    setFollow(_follow);
  }

  public OpenStream(String _name, Map<String,String> _params, String[][] _paramsEx, Boolean _or, Boolean _follow, Integer _maxBatch) {
    setName(_name);
    setParams(_params);
    setParamsEx(_paramsEx);
    setOr(_or);
    setFollow(_follow);
    setMaxBatch(_maxBatch);
  }

  public String getType() { return "b"; }

  public transient int process_status;

  private String name;
  public String getName() { return name; }
  public OpenStream setName(String _name) {
    this.name = _name;
    return this;
  }

  private Map<String,String> params;
  public Map<String,String> getParams() { return params; }
  public OpenStream setParams(Map<String,String> _params) {
    this.params = _params;
    return this;
  }

  private String[][] paramsEx = null;
  public String[][] getParamsEx() { return paramsEx; }
  public OpenStream setParamsEx(String[][] _paramsEx) {
    this.paramsEx = _paramsEx;
    return this;
  }

  private Boolean or;
  public Boolean getOr() { return or; }
  public OpenStream setOr(Boolean _or) {
    this.or = _or;
    return this;
  }

  private Boolean follow;
  public Boolean getFollow() { return follow; }
  public OpenStream setFollow(Boolean _follow) {
    this.follow = _follow;
    return this;
  }

  /**
   * A zero-or-one element array: setMaxBatch(null) empties it and getMaxBatch then returns null,
   * while setMaxBatch(50) reads back 50.
   */
  private Integer[] maxBatch = new Integer[0];
  public Integer getMaxBatch() { return maxBatch != null && maxBatch.length != 0? maxBatch[0] : null; }
  public OpenStream setMaxBatch(Integer _maxBatch) {
    this.maxBatch = _maxBatch==null? new Integer[0]: new Integer[] { _maxBatch };
    return this;
  }

}
