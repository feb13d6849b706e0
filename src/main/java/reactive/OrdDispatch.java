/*
 * Order event of type "o" carrying a vehicle array stored by reference.
 */
package reactive;

public class OrdDispatch extends Event {

  public OrdDispatch() { }

  public OrdDispatch(Vehicle[] _vehicles) {
    setVehicles(_vehicles);
  }

  public String getType() { return "o"; }

  public transient int process_status;

  /**
   * Null by default, so readers must check it before iterating.
   */
  private Vehicle[] vehicles = null;
  public Vehicle[] getVehicles() { return vehicles; }
  public OrdDispatch setVehicles(Vehicle[] _vehicles) {
    this.vehicles = _vehicles;
    return this;
  }

}
