/*
 * Order event of type "o" pairing a vehicle id and a plate id with the plate text; the two ids are
 * kept as decimal strings.
 */
package reactive;

public class OrdVehiclePlate extends Event {

  public OrdVehiclePlate() { }

  public OrdVehiclePlate(Long _vehicle_id, Long _plate_id, String _plate) {
    setVehicleId(_vehicle_id);
    setPlateId(_plate_id);
    setPlate(_plate);
  }

  public String getType() { return "o"; }

  public transient int process_status;

  /**
   * Not null-safe: setVehicleId(null) throws NullPointerException, and getVehicleId before it is
   * set throws NumberFormatException; plate_id behaves the same way.
   */
  private String vehicle_id;
  public Long getVehicleId() { return Long.parseLong(vehicle_id); }
  public OrdVehiclePlate setVehicleId(Long _vehicle_id) {
    this.vehicle_id = _vehicle_id.toString();
    return this;
  }

  private String plate_id;
  public Long getPlateId() { return Long.parseLong(plate_id); }
  public OrdVehiclePlate setPlateId(Long _plate_id) {
    this.plate_id = _plate_id.toString();
    return this;
  }

  private String plate;
  public String getPlate() { return this.plate; }
  public OrdVehiclePlate setPlate(String _plate) {
    this.plate = _plate;
    return this;
  }

}
