/*
 * An event carrying one customer id, kept as a decimal string. getCustomerId parses it back and
 * throws NumberFormatException before any id is set; setCustomerId throws NullPointerException
 * when given null.
 */
package reactive;

public class DEBUGCustomerAuthentication extends Event {

    @Override
    public String getType() { return "a"; }
    
    private String customer_id;
    public Long getCustomerId() {
        return Long.parseLong(customer_id);
    }
    public DEBUGCustomerAuthentication setCustomerId(Long customer_id) {
        this.customer_id = customer_id.toString();
        return this;
    }
    
    
    public transient int process_status;
    
    
    public DEBUGCustomerAuthentication() {}
    
    
    public DEBUGCustomerAuthentication(Long customer_id) {
        setCustomerId(customer_id);
    }
    
}
