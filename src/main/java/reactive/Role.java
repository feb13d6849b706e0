/*
 * Enum of user roles; no constant passes a name, so toString gives the constant name and
 * fromString reverses it through valueOf.
 */
package reactive;

public enum Role {
  customer, manager, driver, unreg_driver, admin, service;

  private final String name;

  private Role() {
    this.name = null;
  }

  private Role(String name) {
    this.name = name;
  }

  public static Role fromString(String s) {
    return Role.valueOf(s);
  }

  public String toString() {
    return this.name==null ? this.name() : this.name;
  }
}
