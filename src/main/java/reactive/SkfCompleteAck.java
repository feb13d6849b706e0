package reactive;

/**
 * Event whose getType is "s"; last is held as a string and converted to a Long on each read.
 */
public class SkfCompleteAck extends Event {

	public String getType() { return "s"; }

	private String last;

	public transient int process_status;

 	/**
 	 * Default Constructor
 	 */
 	public SkfCompleteAck(){ }

 	/**
 	 * Full Constructor
 	 * @param last
 	 */
 	public SkfCompleteAck(
		Long last
 	){
 		this
        .setLast(last);
 	} 

 	/**
 	 * fetching the last
 	 * */
 	public Long getLast() {
 		// When last was never set, as after the default constructor, Long.parseLong gets null and
 		// throws NumberFormatException.
 		return Long.parseLong(last);
		} 
 	/**
 	 * setting the last
 	 * @param last
 	 * */
 	public SkfCompleteAck setLast(Long last) {
 		// A null argument throws NullPointerException here, so last is never set to null by this
 		// method.
 		this.last = last.toString();
 		return this;
		} 
	}
