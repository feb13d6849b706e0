/*
 * Event typed "a" holding an admin id, a signature and a timestamp, plus an optional Auth kept in
 * a zero- or one-element array. Numeric values are stored as strings and parsed back on read.
 */
package reactive;

public class AuthAdmin extends Event
{
   private  String		admin_id;
   private  String		sig;
   private  String		ts;
   private  Auth[]		authentication = new Auth[0];
   public transient int		process_status;

   @Override public String getType() {
      return("a");
   }

   public	AuthAdmin()
   {
   }

   public   AuthAdmin(Long admin_id, String sig, Long ts)
   {
      setAdminId(admin_id);
      setSig(sig);
      setTs(ts);
   }

   public   AuthAdmin(Long admin_id, String sig, Long ts, Auth authentication)
   {
      setAdminId(admin_id);
      setSig(sig);
      setTs(ts);
      setAuthentication(authentication);
   }

   public Long getAdminId() { return(Long.parseLong(admin_id)); }
   public AuthAdmin setAdminId(Long admin_id) { this.admin_id=admin_id.toString(); return(this); }
   public String getSig() { return(sig); }
   public AuthAdmin setSig(String sig) { this.sig=sig; return(this); }
   /**
    * Parses the stored string, so reading an unset ts throws NumberFormatException.
    */
   public Long getTs() { return(Long.parseLong(ts)); }
   public AuthAdmin setTs(Long ts) { this.ts=ts.toString(); return(this); }
   /**
    * A null or empty array gives null; otherwise it returns the single Auth stored by
    * setAuthentication.
    */
   public Auth getAuthentication() { return(authentication == null || authentication.length == 0 ? null : authentication[0]); }
   public AuthAdmin setAuthentication(Auth authentication) { this.authentication=authentication == null ? new Auth[0] : new Auth[]{authentication}; return(this); }
}
