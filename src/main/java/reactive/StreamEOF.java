/*
 * A payload-free Event whose getType always returns "b".
 */
package reactive;

public class StreamEOF extends Event {

	public String getType() { return "b"; }

	public transient int process_status;

 	/**
 	 * Default Constructor
 	 */
 	public StreamEOF(){ }

	}
