/*
 * Serializable order record, filled and read through chained setters that each return this. The id
 * and supplier_id are held as decimal strings that must be set and are parsed back by getId and
 * getSupplierId, while status and reg_no are plain strings. Every other scalar or nested part,
 * such as contacts, meta, pricing, location, dates and memos, sits in an array of zero or one
 * element, so an unset field reads as null and setting null empties it. Vehicles are a bare array
 * that is null by default.
 */
package reactive;

public class Order implements java.io.Serializable, Cloneable {

  public Order() { }

  /**
   * Calls every setter in field order; _id and _supplier_id must be non-null because their setters
   * call toString, while every other argument may be null.
   */
  public Order(
       Long _id
  ,    String _status
  ,    String _reg_no
  ,    Long _supplier_id
  ,    String _country_code
  ,    String _cart_no
  ,    Long _cart_id
  ,    CustomerContact _customer_contact
  ,    Vehicle[] _vehicles
  ,    Long _start_date
  ,    Long _payment_date
  ,    Long _product_id
  ,    CustomerMeta _customer_meta
  ,    String _cs_memo
  ,    SupplierContact _supplier_contact
  ,    String _manager_memo
  ,    Pricing _driver_pricing
  ,    Pricing _customer_pricing
  ,    LatLng _location ) {

    setId(_id);
    setStatus(_status);
    setRegNo(_reg_no);
    setSupplierId(_supplier_id);
    setCountryCode(_country_code);
    setCartNo(_cart_no);
    setCartId(_cart_id);
    setCustomerContact(_customer_contact);
    setVehicles(_vehicles);
    setStartDate(_start_date);
    setPaymentDate(_payment_date);
    setProductId(_product_id);
    setCustomerMeta(_customer_meta);
    setCsMemo(_cs_memo);
    setSupplierContact(_supplier_contact);
    setManagerMemo(_manager_memo);
    setDriverPricing(_driver_pricing);
    setCustomerPricing(_customer_pricing);
    setLocation(_location);
  }

  /**
   * Short form for id, status, reg_no, supplier and vehicles; the optional fields keep their empty
   * defaults, so getCartNo and getLocation, for example, return null.
   */
  public Order(Long _id, String _status, String _reg_no, Long _supplier_id, Vehicle[] _vehicles) {
    setId(_id);
    setStatus(_status);
    setRegNo(_reg_no);
    setSupplierId(_supplier_id);
    setVehicles(_vehicles);
  }

  /**
   * setId(42L) stores "42" and getId returns 42L; calling getId on a fresh Order passes null to
   * Long.parseLong, which throws NumberFormatException.
   */
  private String id;
  public Long getId() { return Long.parseLong(id); }
  public Order setId(Long _id) {
    this.id = _id.toString();
    return this;
  }

  private String status;
  public String getStatus() { return this.status; }
  public Order setStatus(String _status) {
    this.status = _status;
    return this;
  }

  private String reg_no;
  public String getRegNo() { return this.reg_no; }
  public Order setRegNo(String _reg_no) {
    this.reg_no = _reg_no;
    return this;
  }

  /**
   * Same string storage as id: setSupplierId(null) throws NullPointerException, and getSupplierId
   * before it is set throws NumberFormatException.
   */
  private String supplier_id;
  public Long getSupplierId() { return Long.parseLong(supplier_id); }
  public Order setSupplierId(Long _supplier_id) {
    this.supplier_id = _supplier_id.toString();
    return this;
  }

  /**
   * This is the pattern for the optional fields below: an empty array means unset,
   * setCountryCode("X") stores {"X"}, and the getter also tolerates a null array.
   */
  private String[] country_code = new String[0];
  public String getCountryCode() { return country_code != null && country_code.length != 0? country_code[0] : null; }
  public Order setCountryCode(String _country_code) {
    this.country_code = _country_code==null? new String[0]: new String[] { _country_code };
    return this;
  }

  private String[] cart_no = new String[0];
  public String getCartNo() { return cart_no != null && cart_no.length != 0? cart_no[0] : null; }
  public Order setCartNo(String _cart_no) {
    this.cart_no = _cart_no==null? new String[0]: new String[] { _cart_no };
    return this;
  }

  /**
   * An optional long kept as a string in a one-slot array: setCartId(7L) stores {"7"}, getCartId
   * parses it to 7L, and setCartId(null) leaves it empty so the getter returns null.
   */
  private String[] cart_id = new String[0];
  public Long getCartId() {
    return cart_id != null && cart_id.length != 0? Long.parseLong(cart_id[0]): null;
  }
  public Order setCartId(Long _cart_id) {
    this.cart_id = _cart_id==null? new String[0]: new String[] { _cart_id.toString() };
    return this;
  }

  private CustomerContact[] customer_contact = new CustomerContact[0];
  public CustomerContact getCustomerContact() { return customer_contact != null && customer_contact.length != 0? customer_contact[0]: null; }
  public Order setCustomerContact(CustomerContact _customer_contact) {
    this.customer_contact = _customer_contact==null? new CustomerContact[0]: new CustomerContact[] { _customer_contact };
    return this;
  }

  /**
   * Unlike the optional fields, vehicles is not wrapped: it defaults to null and is stored and
   * returned by reference, so callers share the array.
   */
  private Vehicle[] vehicles = null;
  public Vehicle[] getVehicles() { return vehicles; }
  public Order setVehicles(Vehicle[] _vehicles) {
    this.vehicles = _vehicles;
    return this;
  }

  /**
   * Held as an optional decimal string like cart_id, and no unit is applied or checked here;
   * payment_date and product_id follow the same pattern.
   */
  private String[] start_date = new String[0];
  public Long getStartDate() {
    return start_date != null && start_date.length != 0? Long.parseLong(start_date[0]): null;
  }
  public Order setStartDate(Long _start_date) {
    this.start_date = _start_date==null? new String[0]: new String[] { _start_date.toString() };
    return this;
  }

  private String[] payment_date = new String[0];
  public Long getPaymentDate() {
    return payment_date != null && payment_date.length != 0? Long.parseLong(payment_date[0]): null;
  }
  public Order setPaymentDate(Long _payment_date) {
    this.payment_date = _payment_date==null? new String[0]: new String[] { _payment_date.toString() };
    return this;
  }

  private String[] product_id = new String[0];
  public Long getProductId() {
    return product_id != null && product_id.length != 0? Long.parseLong(product_id[0]): null;
  }
  public Order setProductId(Long _product_id) {
    this.product_id = _product_id==null? new String[0]: new String[] { _product_id.toString() };
    return this;
  }

  /**
   * Object-valued optional fields such as this one store the reference itself in the one-slot
   * array, not a copy.
   */
  private CustomerMeta[] customer_meta = new CustomerMeta[0];
  public CustomerMeta getCustomerMeta() { return customer_meta != null && customer_meta.length != 0? customer_meta[0]: null; }
  public Order setCustomerMeta(CustomerMeta _customer_meta) {
    this.customer_meta = _customer_meta==null? new CustomerMeta[0]: new CustomerMeta[] { _customer_meta };
    return this;
  }

  private String[] cs_memo = new String[0];
  public String getCsMemo() { return cs_memo != null && cs_memo.length != 0? cs_memo[0] : null; }
  public Order setCsMemo(String _cs_memo) {
    this.cs_memo = _cs_memo==null? new String[0]: new String[] { _cs_memo };
    return this;
  }

  private SupplierContact[] supplier_contact = new SupplierContact[0];
  public SupplierContact getSupplierContact() { return supplier_contact != null && supplier_contact.length != 0? supplier_contact[0]: null; }
  public Order setSupplierContact(SupplierContact _supplier_contact) {
    this.supplier_contact = _supplier_contact==null? new SupplierContact[0]: new SupplierContact[] { _supplier_contact };
    return this;
  }

  private String[] manager_memo = new String[0];
  public String getManagerMemo() { return manager_memo != null && manager_memo.length != 0? manager_memo[0] : null; }
  public Order setManagerMemo(String _manager_memo) {
    this.manager_memo = _manager_memo==null? new String[0]: new String[] { _manager_memo };
    return this;
  }

  /**
   * Driver and customer pricing are separate Pricing slots; passing the same object to both
   * setters makes them share state.
   */
  private Pricing[] driver_pricing = new Pricing[0];
  public Pricing getDriverPricing() { return driver_pricing != null && driver_pricing.length != 0? driver_pricing[0]: null; }
  public Order setDriverPricing(Pricing _driver_pricing) {
    this.driver_pricing = _driver_pricing==null? new Pricing[0]: new Pricing[] { _driver_pricing };
    return this;
  }

  private Pricing[] customer_pricing = new Pricing[0];
  public Pricing getCustomerPricing() { return customer_pricing != null && customer_pricing.length != 0? customer_pricing[0]: null; }
  public Order setCustomerPricing(Pricing _customer_pricing) {
    this.customer_pricing = _customer_pricing==null? new Pricing[0]: new Pricing[] { _customer_pricing };
    return this;
  }

  /**
   * Follows the same zero-or-one rule, so getLocation returns null until a non-null LatLng is set.
   */
  private LatLng[] location = new LatLng[0];
  public LatLng getLocation() { return location != null && location.length != 0? location[0]: null; }
  public Order setLocation(LatLng _location) {
    this.location = _location==null? new LatLng[0]: new LatLng[] { _location };
    return this;
  }

}
