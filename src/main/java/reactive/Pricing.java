/*
 * Serializable holder of one set of charges (total, front and deposit charges, a commission and a
 * currency string), with chained setters that return this. Every field is a nullable Float or
 * String stored as given. Nothing here computes, rounds or checks that the parts add up to the
 * total, and no currency conversion is applied.
 */
package reactive;

public class Pricing implements java.io.Serializable, Cloneable {

  public Pricing() { }

  public Pricing(Float _total_charge, Float _front_charge, Float _deposit_charge, Float _commission, String _currency) {
    setTotalCharge(_total_charge);
    setFrontCharge(_front_charge);
    setDepositCharge(_deposit_charge);
    setCommission(_commission);
    setCurrency(_currency);
  }

  private Float total_charge;
  public Float getTotalCharge() { return total_charge; }
  public Pricing setTotalCharge(Float _total_charge) {
    this.total_charge = _total_charge;
    return this;
  }

  private Float front_charge;
  public Float getFrontCharge() { return front_charge; }
  public Pricing setFrontCharge(Float _front_charge) {
    this.front_charge = _front_charge;
    return this;
  }

  private Float deposit_charge;
  public Float getDepositCharge() { return deposit_charge; }
  public Pricing setDepositCharge(Float _deposit_charge) {
    this.deposit_charge = _deposit_charge;
    return this;
  }

  private Float commission;
  public Float getCommission() { return commission; }
  public Pricing setCommission(Float _commission) {
    this.commission = _commission;
    return this;
  }

  /**
   * Free text; no format is enforced.
   */
  private String currency;
  public String getCurrency() { return currency; }
  public Pricing setCurrency(String _currency) {
    this.currency = _currency;
    return this;
  }

}
