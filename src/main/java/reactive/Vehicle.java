package reactive;

import java.io.Serializable;

/**
 * id and status are plain fields; every other field is an array of zero or one element, with an
 * empty array meaning absent. Long values are kept as decimal strings.
 */
public class Vehicle implements Serializable, Cloneable {

	private String id;
	private String status;
	private String[] plate_id;
	private String[] plate;
	private String[] driver_id;
	private String[] driver_name;
	private String[] driver_phone;
	private String[] seater;
	private Integer[] size;
	private String[] engaged;
	private Integer[] model_id;
	private String[] arrangement;

 	/**
 	 * Default Constructor
 	 */
 	public Vehicle(){ 	
 		// Every optional field starts as an empty array, so its getter returns null rather than
 		// throwing.
 		this.plate_id = new String[]{};
 		this.plate = new String[]{};
 		this.driver_id = new String[]{};
 		this.driver_name = new String[]{};
 		this.driver_phone = new String[]{};
 		this.seater = new String[]{};
 		this.size = new Integer[]{};
 		this.engaged = new String[]{};
 		this.model_id = new Integer[]{};
 		this.arrangement = new String[]{};
 }

 	/**
 	 * Constructor with the required fields
 	 * @param id
 	 * @param status
 	 */
 	public Vehicle(
		Long id, 
		String status
 	){
 		// Calls the default constructor first so the optional fields start as empty arrays and not
 		// null.
 		this();
 		this
        .setId(id)
        .setStatus(status);
 	} 

 	/**
 	 * Full Constructor
 	 * @param id
 	 * @param status
 	 * @param plate_id
 	 * @param plate
 	 * @param driver_id
 	 * @param driver_name
 	 * @param driver_phone
 	 * @param seater
 	 * @param size
 	 * @param engaged
 	 * @param model_id
 	 * @param arrangement
 	 */
 	public Vehicle(
		Long id, 
		String status, 
		Long plate_id, 
		String plate, 
		Long driver_id, 
		String driver_name, 
		String driver_phone, 
		String seater, 
		Integer size, 
		Long engaged, 
		Integer model_id, 
		String arrangement
 	){
 		// There is no this() call here, but every optional setter replaces its array, and each
 		// turns null into an empty array.
 		this
        .setId(id)
        .setStatus(status)
        .setPlateId(plate_id)
        .setPlate(plate)
        .setDriverId(driver_id)
        .setDriverName(driver_name)
        .setDriverPhone(driver_phone)
        .setSeater(seater)
        .setSize(size)
        .setEngaged(engaged)
        .setModelId(model_id)
        .setArrangement(arrangement);
 	} 

 	/**
 	 * fetching the id
 	 * */
 	public Long getId() {
 		// Throws NumberFormatException if id was never set, since Long.parseLong receives null.
 		return Long.parseLong(id);
		} 
 	/**
 	 * setting the id
 	 * @param id
 	 * */
 	public Vehicle setId(Long id) {
 		// Throws NullPointerException when id is null; id is the only field without null handling.
 		this.id = id.toString();
 		return this;
		} 

 	/**
 	 * fetching the status
 	 * */
 	public String getStatus() {
 		return status;
		} 
 	/**
 	 * setting the status
 	 * @param status
 	 * */
 	public Vehicle setStatus(String status) {
 		this.status = status;
 		return this;
		} 

 	/**
 	 * fetching the plate_id
 	 * */
 	public Long getPlateId() {
 		// Returns null when the array is empty; otherwise it parses the one stored string.
 		return plate_id!=null && plate_id.length!=0 ? Long.parseLong(plate_id[0]) : null;
		} 
 	/**
 	 * setting the plate_id
 	 * @param plate_id
 	 * */
 	public Vehicle setPlateId(Long plate_id) {
 		// For example, null becomes {} and 42 becomes {"42"}; getPlateId turns {"42"} back into
 		// 42.
 		this.plate_id = plate_id==null ? new String[]{} : new String[]{plate_id.toString()};
 		return this;
		} 

 	/**
 	 * fetching the plate
 	 * */
 	public String getPlate() {
 		return plate!=null && plate.length!=0 ? plate[0] : null;
		} 
 	/**
 	 * setting the plate
 	 * @param plate
 	 * */
 	public Vehicle setPlate(String plate) {
 		this.plate = plate==null ? new String[]{} : new String[]{plate};
 		return this;
		} 

 	/**
 	 * fetching the driver_id
 	 * */
 	public Long getDriverId() {
 		return driver_id!=null && driver_id.length!=0 ? Long.parseLong(driver_id[0]) : null;
		} 
 	/**
 	 * setting the driver_id
 	 * @param driver_id
 	 * */
 	public Vehicle setDriverId(Long driver_id) {
 		this.driver_id = driver_id==null ? new String[]{} : new String[]{driver_id.toString()};
 		return this;
		} 

 	/**
 	 * fetching the driver_name
 	 * */
 	public String getDriverName() {
 		return driver_name!=null && driver_name.length!=0 ? driver_name[0] : null;
		} 
 	/**
 	 * setting the driver_name
 	 * @param driver_name
 	 * */
 	public Vehicle setDriverName(String driver_name) {
 		this.driver_name = driver_name==null ? new String[]{} : new String[]{driver_name};
 		return this;
		} 

 	/**
 	 * fetching the driver_phone
 	 * */
 	public String getDriverPhone() {
 		return driver_phone!=null && driver_phone.length!=0 ? driver_phone[0] : null;
		} 
 	/**
 	 * setting the driver_phone
 	 * @param driver_phone
 	 * */
 	public Vehicle setDriverPhone(String driver_phone) {
 		this.driver_phone = driver_phone==null ? new String[]{} : new String[]{driver_phone};
 		return this;
		} 

 	/**
 	 * fetching the seater
 	 * */
 	public String getSeater() {
 		return seater!=null && seater.length!=0 ? seater[0] : null;
		} 
 	/**
 	 * setting the seater
 	 * @param seater
 	 * */
 	public Vehicle setSeater(String seater) {
 		this.seater = seater==null ? new String[]{} : new String[]{seater};
 		return this;
		} 

 	/**
 	 * fetching the size
 	 * */
 	public Integer getSize() {
 		return size!=null && size.length!=0 ? size[0] : null;
		} 
 	/**
 	 * setting the size
 	 * @param size
 	 * */
 	public Vehicle setSize(Integer size) {
 		this.size = size==null ? new Integer[]{} : new Integer[]{size};
 		return this;
		} 

 	/**
 	 * fetching the engaged
 	 * */
 	public Long getEngaged() {
 		return engaged!=null && engaged.length!=0 ? Long.parseLong(engaged[0]) : null;
		} 
 	/**
 	 * setting the engaged
 	 * @param engaged
 	 * */
 	public Vehicle setEngaged(Long engaged) {
 		// engaged is a Long stored as a string, handled the same way as plate_id and driver_id.
 		this.engaged = engaged==null ? new String[]{} : new String[]{engaged.toString()};
 		return this;
		} 

 	/**
 	 * fetching the model_id
 	 * */
 	public Integer getModelId() {
 		return model_id!=null && model_id.length!=0 ? model_id[0] : null;
		} 
 	/**
 	 * setting the model_id
 	 * @param model_id
 	 * */
 	public Vehicle setModelId(Integer model_id) {
 		this.model_id = model_id==null ? new Integer[]{} : new Integer[]{model_id};
 		return this;
		} 

 	/**
 	 * fetching the arrangement
 	 * */
 	public String getArrangement() {
 		return arrangement!=null && arrangement.length!=0 ? arrangement[0] : null;
		} 
 	/**
 	 * setting the arrangement
 	 * @param arrangement
 	 * */
 	public Vehicle setArrangement(String arrangement) {
 		this.arrangement = arrangement==null ? new String[]{} : new String[]{arrangement};
 		return this;
		} 
	}
