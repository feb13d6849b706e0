/*
 * Event typed "c" carrying only an order id, held as a string and parsed back to Long on read.
 */
package reactive;

public class CsmRefreshMap extends Event
{
   private  String		order_id;
   public transient int		process_status;

   @Override public String getType() {
      return("c");
   }

   public	CsmRefreshMap()
   {
   }

   public   CsmRefreshMap(Long order_id)
   {
      setOrderId(order_id);
   }

   public Long getOrderId() { return(Long.parseLong(order_id)); }
   public CsmRefreshMap setOrderId(Long order_id) { this.order_id=order_id.toString(); return(this); }
}
