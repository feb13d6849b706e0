/*
 * Event typed "c" that wraps one CustomerMeta object, stored and returned by reference.
 */
package reactive;

public class CsmCustomerMeta extends Event
{
   private  CustomerMeta	meta;
   public transient int		process_status;

   @Override public String getType() {
      return("c");
   }

   public	CsmCustomerMeta()
   {
   }

   public   CsmCustomerMeta(CustomerMeta meta)
   {
      setMeta(meta);
   }

   public CustomerMeta getMeta() { return(meta); }
   public CsmCustomerMeta setMeta(CustomerMeta meta) { this.meta=meta; return(this); }
}
