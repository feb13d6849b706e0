/*
 * An event carrying one Vehicle, held by reference, so later changes to that Vehicle show up when
 * the event is serialized.
 */
package reactive;

public class DrvUpdateVehicle extends Event {

    @Override
    public String getType() { return "d"; }
    
    private Vehicle vehicle;
    public Vehicle getVehicle() {
        return vehicle;
    }
    public DrvUpdateVehicle setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
        return this;
    }
    
    
    /**
     * Transient, so Gson skips it.
     */
    public transient int process_status;
    
    
    public DrvUpdateVehicle() {}
    
    
    public DrvUpdateVehicle(Vehicle vehicle) {
        setVehicle(vehicle);
    }
    
}
