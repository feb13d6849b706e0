package reactive;

/**
 * Event whose getType is "s"; last is kept as a decimal string and read back as a Long.
 */
public class SkfComplete extends Event {

	public String getType() { return "s"; }

	private String last;

	public transient int process_status;

 	/**
 	 * Default Constructor
 	 */
 	public SkfComplete(){ }

 	/**
 	 * Full Constructor
 	 * @param last
 	 */
 	public SkfComplete(
		Long last
 	){
 		this
        .setLast(last);
 	} 

 	/**
 	 * fetching the last
 	 * */
 	public Long getLast() {
 		// Throws NumberFormatException on an instance made by the default constructor, since last
 		// is still null.
 		return Long.parseLong(last);
		} 
 	/**
 	 * setting the last
 	 * @param last
 	 * */
 	public SkfComplete setLast(Long last) {
 		// Throws NullPointerException on a null argument, so last can never be stored as null
 		// through this setter.
 		this.last = last.toString();
 		return this;
		} 
	}
