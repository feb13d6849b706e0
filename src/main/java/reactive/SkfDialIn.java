/*
 * A payload-free Event whose getType always returns "s".
 */
package reactive;

public class SkfDialIn extends Event {

	public String getType() { return "s"; }


	public transient int process_status;

 	/**
 	 * Default Constructor
 	 */
 	public SkfDialIn(){ }
	}
