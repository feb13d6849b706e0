package reactive;

/**
 * Event whose getType is "w"; json is stored as a raw string and never parsed or checked here.
 */
public class Update extends Event {

	public String getType() { return "w"; }

	private String json;

	public transient int process_status;

 	/**
 	 * Default Constructor
 	 */
 	public Update(){ }

 	/**
 	 * Full Constructor
 	 * @param json
 	 */
 	public Update(
		String json
 	){
 		this
        .setJson(json);
 	} 

 	/**
 	 * fetching the json
 	 * */
 	public String getJson() {
 		return json;
		} 
 	/**
 	 * setting the json
 	 * @param json
 	 * */
 	public Update setJson(String json) {
 		this.json = json;
 		return this;
		} 
	}
