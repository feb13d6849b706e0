/*
 * An event carrying a driver id and a supplier id, each kept as its decimal string so Gson writes
 * both as JSON strings.
 */
package reactive;

public class DEBUGDriverAuthentication extends Event {

    @Override
    public String getType() { return "a"; }
    
    private String driver_id;
    public Long getDriverId() {
        return Long.parseLong(driver_id);
    }
    /**
     * Calls toString on the argument, so a null id throws NullPointerException.
     */
    public DEBUGDriverAuthentication setDriverId(Long driver_id) {
        this.driver_id = driver_id.toString();
        return this;
    }
    
    
    private String supplier_id;
    public Long getSupplierId() {
        return Long.parseLong(supplier_id);
    }
    public DEBUGDriverAuthentication setSupplierId(Long supplier_id) {
        this.supplier_id = supplier_id.toString();
        return this;
    }
    
    
    /**
     * Transient, so Gson leaves it out of the serialized event; it starts at 0 on each new
     * instance.
     */
    public transient int process_status;
    
    
    public DEBUGDriverAuthentication() {}
    
    
    public DEBUGDriverAuthentication(Long driver_id, Long supplier_id) {
        setDriverId(driver_id);
        setSupplierId(supplier_id);
    }
    
}
