/*
 * Event typed "a" carrying a driver id, stored as a string and parsed on read, and an optional
 * Auth held in a zero- or one-element array.
 */
package reactive;

public class AuthDriver extends Event
{
   private  String		driver_id;
   private  Auth[]		authentication = new Auth[0];
   public transient int		process_status;

   @Override public String getType() {
      return("a");
   }

   public	AuthDriver()
   {
   }

   /**
    * Leaves authentication as an empty array, so getAuthentication returns null.
    */
   public   AuthDriver(Long driver_id)
   {
      setDriverId(driver_id);
   }

   public   AuthDriver(Long driver_id, Auth authentication)
   {
      setDriverId(driver_id);
      setAuthentication(authentication);
   }

   public Long getDriverId() { return(Long.parseLong(driver_id)); }
   public AuthDriver setDriverId(Long driver_id) { this.driver_id=driver_id.toString(); return(this); }
   public Auth getAuthentication() { return(authentication == null || authentication.length == 0 ? null : authentication[0]); }
   public AuthDriver setAuthentication(Auth authentication) { this.authentication=authentication == null ? new Auth[0] : new Auth[]{authentication}; return(this); }
}
