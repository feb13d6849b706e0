/*
 * An event carrying one order id as a decimal string; the getter throws NumberFormatException
 * until the id is set.
 */
package reactive;

public class GetOrderHistory extends Event {

    @Override
    public String getType() { return "p"; }
    
    private String oid;
    public Long getOid() {
        return Long.parseLong(oid);
    }
    public GetOrderHistory setOid(Long oid) {
        this.oid = oid.toString();
        return this;
    }
    
    
    public transient int process_status;
    
    
    public GetOrderHistory() {}
    
    
    public GetOrderHistory(Long oid) {
        setOid(oid);
    }
    
}
