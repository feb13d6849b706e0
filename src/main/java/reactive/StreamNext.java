package reactive;

/**
 * Event whose getType is "b", carrying a name and a size.
 */
public class StreamNext extends Event {

	public String getType() { return "b"; }

	private String name;
	private Integer size;

	public transient int process_status;

 	/**
 	 * Default Constructor
 	 */
 	public StreamNext(){ }

 	/**
 	 * Full Constructor
 	 * @param name
 	 * @param size
 	 */
 	public StreamNext(
		String name, 
		Integer size
 	){
 		// Either argument may be null; both setters store the value as given, with no check.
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
 	public StreamNext setName(String name) {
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
 	public StreamNext setSize(Integer size) {
 		this.size = size;
 		return this;
		} 
	}
