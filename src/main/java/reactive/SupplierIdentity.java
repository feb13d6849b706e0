package reactive;

import java.io.Serializable;

/**
 * id and lastLogin are Longs stored as decimal strings and parsed back on each read; the remaining
 * fields are stored as given.
 */
public class SupplierIdentity implements Serializable, Cloneable {

	private String id;
	private String name;
	private String role;
	private String version;
	private String lastLogin;
	private Integer logins;

 	/**
 	 * Default Constructor
 	 */
 	public SupplierIdentity(){ }

 	/**
 	 * Full Constructor
 	 * @param id
 	 * @param name
 	 * @param role
 	 * @param version
 	 * @param lastLogin
 	 * @param logins
 	 */
 	public SupplierIdentity(
		Long id, 
		String name, 
		String role, 
		String version, 
		Long lastLogin, 
		Integer logins
 	){
 		// id and lastLogin must not be null, because their setters call toString; the other
 		// arguments may be null.
 		this
        .setId(id)
        .setName(name)
        .setRole(role)
        .setVersion(version)
        .setLastLogin(lastLogin)
        .setLogins(logins);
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
 	public SupplierIdentity setId(Long id) {
 		// Throws NullPointerException when id is null.
 		this.id = id.toString();
 		return this;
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
 	public SupplierIdentity setName(String name) {
 		this.name = name;
 		return this;
		} 

 	/**
 	 * fetching the role
 	 * */
 	public String getRole() {
 		return role;
		} 
 	/**
 	 * setting the role
 	 * @param role
 	 * */
 	public SupplierIdentity setRole(String role) {
 		this.role = role;
 		return this;
		} 

 	/**
 	 * fetching the version
 	 * */
 	public String getVersion() {
 		return version;
		} 
 	/**
 	 * setting the version
 	 * @param version
 	 * */
 	public SupplierIdentity setVersion(String version) {
 		this.version = version;
 		return this;
		} 

 	/**
 	 * fetching the lastLogin
 	 * */
 	public Long getLastLogin() {
 		// Throws NumberFormatException if lastLogin was never set, since Long.parseLong receives
 		// null.
 		return Long.parseLong(lastLogin);
		} 
 	/**
 	 * setting the lastLogin
 	 * @param lastLogin
 	 * */
 	public SupplierIdentity setLastLogin(Long lastLogin) {
 		// Throws NullPointerException when lastLogin is null.
 		this.lastLogin = lastLogin.toString();
 		return this;
		} 

 	/**
 	 * fetching the logins
 	 * */
 	public Integer getLogins() {
 		return logins;
		} 
 	/**
 	 * setting the logins
 	 * @param logins
 	 * */
 	public SupplierIdentity setLogins(Integer logins) {
 		this.logins = logins;
 		return this;
		} 
	}
