package reactive;

/**
 * Event whose getType is "b", with the same name and size fields as StreamNext.
 */
public class StreamNextF extends Event {

	public String getType() { return "b"; }

	private String name;
	private Integer size;

	public transient int process_status;

 	/**
 	 * Default Constructor
 	 */
 	public StreamNextF(){ }

 	/**
 	 * Full Constructor
 	 * @param name
 	 * @param size
 	 */
 	public StreamNextF(
		String name, 
		Integer size
 	){
 		// Null is accepted for both arguments and stored unchanged.
 		this
        .setName(name)
        .setSize(size);
 	} 

 	/**
 	 * fetching the name
 	 * */
 	public String getName() {
 		return name;
		} 
 	/**
 	 * setting the name
 	 * @param name
 	 * */
 	public StreamNextF setName(String name) {
 		this.name = name;
 		return this;
		} 

 	/**
 	 * fetching the size
 	 * */
 	public Integer getSize() {
 		return size;
		} 
 	/**
 	 * setting the size
 	 * @param size
 	 * */
 	public StreamNextF setSize(Integer size) {
 		this.size = size;
 		return this;
		} 
	}
