package reactive;

import java.io.Serializable;

/**
 * id is kept as a decimal string; manager_name and phone are stored exactly as given.
 */
public class SupplierContact implements Serializable, Cloneable {

	private String id;
	private String manager_name;
	private String phone;

 	/**
 	 * Default Constructor
 	 */
 	public SupplierContact(){ }

 	/**
 	 * Full Constructor
 	 * @param id
 	 * @param manager_name
 	 * @param phone
 	 */
 	public SupplierContact(
		Long id, 
		String manager_name, 
		String phone
 	){
 		this
        .setId(id)
        .setManagerName(manager_name)
        .setPhone(phone);
 	} 

 	/**
 	 * fetching the id
 	 * */
 	public Long getId() {
 		// After the default constructor id is null, and Long.parseLong throws
 		// NumberFormatException here.
 		return Long.parseLong(id);
		} 
 	/**
 	 * setting the id
 	 * @param id
 	 * */
 	public SupplierContact setId(Long id) {
 		// Throws NullPointerException on a null id, so this setter never stores id as null.
 		this.id = id.toString();
 		return this;
		} 

 	/**
 	 * fetching the manager_name
 	 * */
 	public String getManagerName() {
 		return manager_name;
		} 
 	/**
 	 * setting the manager_name
 	 * @param manager_name
 	 * */
 	public SupplierContact setManagerName(String manager_name) {
 		this.manager_name = manager_name;
 		return this;
		} 

 	/**
 	 * fetching the phone
 	 * */
 	public String getPhone() {
 		return phone;
		} 
 	/**
 	 * setting the phone
 	 * @param phone
 	 * */
 	public SupplierContact setPhone(String phone) {
 		this.phone = phone;
 		return this;
		} 
	}
