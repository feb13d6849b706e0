/*
 * A payload-free Event whose getType always returns "t".
 */
package reactive;

public class SupRemDriver extends Event {

	public String getType() { return "t"; }


	public transient int process_status;

 	/**
 	 * Default Constructor
 	 */
 	public SupRemDriver(){ }
	}
