/*
 * Event of type "w" carrying two string arrays, reg and unreg, both null until set.
 */
package reactive;

public class Register extends Event {

  public Register() { }

  public Register(String[] _reg, String[] _unreg) {
    setReg(_reg);
    setUnreg(_unreg);
  }

  public String getType() { return "w"; }

  public transient int process_status;

  /**
   * Kept by reference, so a null array and an empty array stay distinct to readers.
   */
  private String[] reg = null;
  public String[] getReg() { return reg; }
  public Register setReg(String[] _reg) {
    this.reg = _reg;
    return this;
  }

  private String[] unreg = null;
  public String[] getUnreg() { return unreg; }
  public Register setUnreg(String[] _unreg) {
    this.unreg = _unreg;
    return this;
  }

}
