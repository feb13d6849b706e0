/*
 * Event typed "c" carrying an order id, a time and a longitude/latitude pair. The order id and
 * time are stored as strings and parsed to Long on read. The coordinates stay as Float and may be
 * null.
 */
package reactive;

public class CsmRequestPickup extends Event
{
   private  String		order_id;
   private  String		time;
   private  Float		lng;
   private  Float		lat;
   public transient int		process_status;

   @Override public String getType() {
      return("c");
   }

   public	CsmRequestPickup()
   {
   }

   /**
    * Arguments take longitude before latitude, the same order the setters are called in.
    */
   public   CsmRequestPickup(Long order_id, Long time, Float lng, Float lat)
   {
      setOrderId(order_id);
      setTime(time);
      setLng(lng);
      setLat(lat);
   }

   public Long getOrderId() { return(Long.parseLong(order_id)); }
   public CsmRequestPickup setOrderId(Long order_id) { this.order_id=order_id.toString(); return(this); }
   public Long getTime() { return(Long.parseLong(time)); }
   public CsmRequestPickup setTime(Long time) { this.time=time.toString(); return(this); }
   public Float getLng() { return(lng); }
   public CsmRequestPickup setLng(Float lng) { this.lng=lng; return(this); }
   public Float getLat() { return(lat); }
   public CsmRequestPickup setLat(Float lat) { this.lat=lat; return(this); }
}
