package reactive;

/**
 * Event whose getType is "t", carrying count and drivers as two separate fields.
 */
public class SupDriverList extends Event {

	public String getType() { return "t"; }

	private Integer count;
	private SupplierIdentity[] drivers = null;

	public transient int process_status;

 	/**
 	 * Default Constructor
 	 */
 	public SupDriverList(){ }

 	/**
 	 * Full Constructor
 	 * @param count
 	 * @param drivers
 	 */
 	public SupDriverList(
		Integer count, 
		SupplierIdentity[] drivers
 	){
 		// The two values are stored independently; nothing requires count to equal drivers.length.
 		this
        .setCount(count)
        .setDrivers(drivers);
 	} 

 	/**
 	 * fetching the count
 	 * */
 	public Integer getCount() {
 		return count;
		} 
 	/**
 	 * setting the count
 	 * @param count
 	 * */
 	public SupDriverList setCount(Integer count) {
 		this.count = count;
 		return this;
		} 

 	/**
 	 * fetching the drivers
 	 * */
 	public SupplierIdentity[] getDrivers() {
 		// Returns the stored array itself, so changes made by a caller show up inside this event.
 		return drivers;
		} 
 	/**
 	 * setting the drivers
 	 * @param drivers
 	 * */
 	public SupDriverList setDrivers(SupplierIdentity[] drivers) {
 		this.drivers = drivers;
 		return this;
		} 
	}
