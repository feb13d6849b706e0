/*
 * Event typed "a" carrying a customer id, stored as a string and parsed on read, and an optional
 * Auth held in a zero- or one-element array.
 */
package reactive;

public class AuthCustomer extends Event
{
   private  String		customer_id;
   private  Auth[]		authentication = new Auth[0];
   public transient int		process_status;

   @Override public String getType() {
      return("a");
   }

   public	AuthCustomer()
   {
   }

   public   AuthCustomer(Long customer_id)
   {
      setCustomerId(customer_id);
   }

   public   AuthCustomer(Long customer_id, Auth authentication)
   {
      setCustomerId(customer_id);
      setAuthentication(authentication);
   }

   /**
    * setCustomerId needs a non-null id; getCustomerId throws NumberFormatException if none was
    * set.
    */
   public Long getCustomerId() { return(Long.parseLong(customer_id)); }
   public AuthCustomer setCustomerId(Long customer_id) { this.customer_id=customer_id.toString(); return(this); }
   public Auth getAuthentication() { return(authentication == null || authentication.length == 0 ? null : authentication[0]); }
   public AuthCustomer setAuthentication(Auth authentication) { this.authentication=authentication == null ? new Auth[0] : new Auth[]{authentication}; return(this); }
}
