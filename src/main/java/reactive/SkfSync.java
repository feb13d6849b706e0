package reactive;

/**
 * Event whose getType is "s"; last is stored as a string and parsed back to a Long on read.
 */
public class SkfSync extends Event {

	public String getType() { return "s"; }

	private String last;

	public transient int process_status;

 	/**
 	 * Default Constructor
 	 */
 	public SkfSync(){ }

 	/**
 	 * Full Constructor
 	 * @param last
 	 */
 	public SkfSync(
		Long last
 	){
 		this
        .setLast(last);
 	} 

 	/**
 	 * fetching the last
 	 * */
 	public Long getLast() {
 		// Throws NumberFormatException if last was never set, because Long.parseLong receives
 		// null.
 		return Long.parseLong(last);
		} 
 	/**
 	 * setting the last
 	 * @param last
 	 * */
 	public SkfSync setLast(Long last) {
 		// A null argument throws NullPointerException, so last is never stored as null here.
 		this.last = last.toString();
 		return this;
		} 
	}
