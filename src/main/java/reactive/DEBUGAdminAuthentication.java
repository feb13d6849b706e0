/*
 * An event carrying one admin id, stored as its decimal string. The getter parses it back and
 * throws NumberFormatException if it was never set; the setter throws NullPointerException on
 * null.
 */
package reactive;

public class DEBUGAdminAuthentication extends Event {

    @Override
    public String getType() { return "a"; }
    
    private String admin_id;
    public Long getAdminId() {
        return Long.parseLong(admin_id);
    }
    public DEBUGAdminAuthentication setAdminId(Long admin_id) {
        this.admin_id = admin_id.toString();
        return this;
    }
    
    
    public transient int process_status;
    
    
    public DEBUGAdminAuthentication() {}
    
    
    public DEBUGAdminAuthentication(Long admin_id) {
        setAdminId(admin_id);
    }
    
}
