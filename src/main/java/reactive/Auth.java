/*
 * Serializable user authentication record whose setters return this for chaining. Ids are held as
 * strings and parsed to Long on read. The push token and API key are held as zero- or one-element
 * arrays, so their getters return null when unset and their setters turn null into an empty array.
 */
package reactive;

import java.io.Serializable;

public class Auth implements Serializable, Cloneable
{
   private  String		id;
   private  String		name;
   private  String		auth_token;
   private  String		sid;
   /**
    * Defaults to an empty array, so an Auth built without a push token reports null instead of
    * failing.
    */
   private  PushToken[]	push_token = new PushToken[0];
   private  String		role;
   private  String		supplier_id;
   private  Integer		version;
   private  String[]		api_key = new String[0];
   private  String[]		phone = null;

   public	Auth()
   {
   }

   /**
    * Leaves push_token and api_key as empty arrays; id and supplier_id must be non-null because
    * their setters call toString.
    */
   public   Auth(Long id, String name, String auth_token, String sid, String role, Long supplier_id, Integer version, String[] phone)
   {
      setId(id);
      setName(name);
      setAuthToken(auth_token);
      setSid(sid);
      setRole(role);
      setSupplierId(supplier_id);
      setVersion(version);
      setPhone(phone);
   }

   public   Auth(Long id, String name, String auth_token, String sid, PushToken push_token, String role, Long supplier_id, Integer version, String api_key, String[] phone)
   {
      setId(id);
      setName(name);
      setAuthToken(auth_token);
      setSid(sid);
      setPushToken(push_token);
      setRole(role);
      setSupplierId(supplier_id);
      setVersion(version);
      setApiKey(api_key);
      setPhone(phone);
   }

   /**
    * Long.parseLong throws NumberFormatException when id was never set or is not numeric.
    */
   public Long getId() { return(Long.parseLong(id)); }
   public Auth setId(Long id) { this.id=id.toString(); return(this); }
   public String getName() { return(name); }
   public Auth setName(String name) { this.name=name; return(this); }
   public String getAuthToken() { return(auth_token); }
   public Auth setAuthToken(String auth_token) { this.auth_token=auth_token; return(this); }
   public String getSid() { return(sid); }
   public Auth setSid(String sid) { this.sid=sid; return(this); }
   /**
    * Returns only the first element; a null or empty array gives null.
    */
   public PushToken getPushToken() { return(push_token == null || push_token.length == 0 ? null : push_token[0]); }
   public Auth setPushToken(PushToken push_token) { this.push_token=push_token == null ? new PushToken[0] : new PushToken[]{push_token}; return(this); }
   public String getRole() { return(role); }
   public Auth setRole(String role) { this.role=role; return(this); }
   public Long getSupplierId() { return(Long.parseLong(supplier_id)); }
   public Auth setSupplierId(Long supplier_id) { this.supplier_id=supplier_id.toString(); return(this); }
   public Integer getVersion() { return(version); }
   public Auth setVersion(Integer version) { this.version=version; return(this); }
   public String getApiKey() { return(api_key == null || api_key.length == 0 ? null : api_key[0]); }
   public Auth setApiKey(String api_key) { this.api_key=api_key == null ? new String[0] : new String[]{api_key}; return(this); }
   public String[] getPhone() { return(phone); }
   public Auth setPhone(String[] phone) { this.phone=phone; return(this); }
}
