package reactive;

/**
 * Event whose getType is "p"; oid is stored as a string and parsed back to a Long.
 */
public class WatchOrder extends Event {

	public String getType() { return "p"; }

	private String oid;

	public transient int process_status;

 	/**
 	 * Default Constructor
 	 */
 	public WatchOrder(){ }

 	/**
 	 * Full Constructor
 	 * @param oid
 	 */
 	public WatchOrder(
		Long oid
 	){
 		this
        .setOid(oid);
 	} 

 	/**
 	 * fetching the oid
 	 * */
 	public Long getOid() {
 		// Throws NumberFormatException if oid was never set, since Long.parseLong receives null.
 		return Long.parseLong(oid);
		} 
 	/**
 	 * setting the oid
 	 * @param oid
 	 * */
 	public WatchOrder setOid(Long oid) {
 		// Throws NullPointerException when oid is null.
 		this.oid = oid.toString();
 		return this;
		} 
	}
