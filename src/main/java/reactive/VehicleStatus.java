/*
 * Lists vehicle statuses; _new prints and parses as "new", the rest as their constant names.
 */
package reactive;

public enum VehicleStatus {
	_new("new"),
	declined,
	pending,
	dispatched,
	started,
	no_show,
	picked_up,
	dropped,
	completed
		;

	private final String name;       

	private VehicleStatus(String s) { name = s; }
	private VehicleStatus() { this.name = null; }

	public String toString(){ return name==null ? name() : name; }

	public static VehicleStatus fromString(String value) {
			// An unknown name makes valueOf throw, and a null value throws NullPointerException.
			return value.equals("new") ? _new : VehicleStatus.valueOf(value);  	
	}

}
