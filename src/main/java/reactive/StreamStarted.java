/*
 * An Event of type "b" holding one optional Integer as a zero- or one-element array, where an
 * empty array means absent.
 */
package reactive;

public class StreamStarted extends Event {

	public String getType() { return "b"; }

	private Integer[] pastSize;

	public transient int process_status;

 	/**
 	 * Default Constructor
 	 */
 	public StreamStarted(){ 	
 		this.pastSize = new Integer[]{};
 }

 	/**
 	 * Full Constructor
 	 * @param pastSize
 	 */
 	public StreamStarted(
		Integer pastSize
 	){
 		this
        .setPastSize(pastSize);
 	} 

 	/**
 	 * fetching the pastSize
 	 * */
 	public Integer getPastSize() {
 		return pastSize!=null && pastSize.length!=0 ? pastSize[0] : null;
		} 
 	/**
 	 * setting the pastSize
 	 * @param pastSize
 	 * */
 	public StreamStarted setPastSize(Integer pastSize) {
 		// A null argument stores an empty array, so getPastSize gives null; 7 stores {7} and reads
 		// back 7.
 		this.pastSize = pastSize==null ? new Integer[]{} : new Integer[]{pastSize};
 		return this;
		} 
	}
