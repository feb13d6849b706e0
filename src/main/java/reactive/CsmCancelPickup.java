/*
 * Event typed "c" with an order id and a time, both Long values stored as strings.
 */
package reactive;

public class CsmCancelPickup extends Event
{
   private  String		order_id;
   private  String		time;
   public transient int		process_status;

   @Override public String getType() {
      return("c");
   }

   public	CsmCancelPickup()
   {
   }

   public   CsmCancelPickup(Long order_id, Long time)
   {
      setOrderId(order_id);
      setTime(time);
   }

   public Long getOrderId() { return(Long.parseLong(order_id)); }
   public CsmCancelPickup setOrderId(Long order_id) { this.order_id=order_id.toString(); return(this); }
   /**
    * Parses the stored string; reading before setTime throws NumberFormatException.
    */
   public Long getTime() { return(Long.parseLong(time)); }
   public CsmCancelPickup setTime(Long time) { this.time=time.toString(); return(this); }
}
