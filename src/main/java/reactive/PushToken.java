/*
 * Serializable push token record holding a type string, the token and a string map of extras, set
 * through a constructor or chained setters.
 */
package reactive;

import java.util.Map;

public class PushToken implements java.io.Serializable, Cloneable {

  public PushToken() { }

  public PushToken(String _typ, String _token, Map<String,String> _extras) {
    setTyp(_typ);
    setToken(_token);
    setExtras(_extras);
  }

  private String typ;
  public String getTyp() { return typ; }
  public PushToken setTyp(String _typ) {
    this.typ = _typ;
    return this;
  }

  private String token;
  public String getToken() { return token; }
  public PushToken setToken(String _token) {
    this.token = _token;
    return this;
  }

  /**
   * The map is kept by reference, so changes the caller makes afterwards appear in getExtras.
   */
  private Map<String,String> extras;
  public Map<String,String> getExtras() { return extras; }
  public PushToken setExtras(Map<String,String> _extras) {
    this.extras = _extras;
    return this;
  }

}
