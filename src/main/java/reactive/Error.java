package reactive;

/**
 * Event of type "e": the reply to a failed request, with an error code and a message. The client
 * makes its own for 405 (no connection), 407 (not connected) and 408 (timeout).
 */
public class Error extends Event {

  public Error() { }

  public Error(int _code, String _msg) {
    setCode(_code);
    setMsg(_msg);
  }

  public String getType() { return "e"; }

  public transient int process_status;

  private int code;
  public int getCode() { return this.code; }
  public Error setCode(int _code) {
    this.code = _code;
    return this;
  }

  private String msg;
  public String getMsg() { return this.msg; }
  public Error setMsg(String _msg) {
    this.msg = _msg;
    return this;
  }

}
