/*
 * Serializable customer contact whose setters return this for chaining. id, name, phone and email
 * are plain fields. dc, lp, cc, fn and ln are optional and each held as a zero- or one-element
 * array, so their getters return null when unset and their setters map null to an empty array. The
 * numeric id and lp are stored as strings and parsed to Long on read.
 */
package reactive;

import java.io.Serializable;

public class CustomerContact implements Serializable, Cloneable
{
   private  String		id;
   private  String		name;
   private  String		phone;
   private  String		email;
   private  Integer[]		dc = new Integer[0];
   private  String[]		lp = new String[0];
   private  String[]		cc = new String[0];
   private  String[]		fn = new String[0];
   private  String[]		ln = new String[0];

   public	CustomerContact()
   {
   }

   /**
    * Leaves all the optional array fields empty.
    */
   public   CustomerContact(Long id, String name, String phone, String email)
   {
      setId(id);
      setName(name);
      setPhone(phone);
      setEmail(email);
   }

   /**
    * Null arguments for the optional fields are accepted and give empty arrays; id must be
    * non-null.
    */
   public   CustomerContact(Long id, String name, String phone, String email, Integer dc, Long lp, String cc, String fn, String ln)
   {
      setId(id);
      setName(name);
      setPhone(phone);
      setEmail(email);
      setDc(dc);
      setLp(lp);
      setCc(cc);
      setFn(fn);
      setLn(ln);
   }

   /**
    * Throws NumberFormatException when id is unset, since Long.parseLong then gets null.
    */
   public Long getId() { return(Long.parseLong(id)); }
   public CustomerContact setId(Long id) { this.id=id.toString(); return(this); }
   public String getName() { return(name); }
   public CustomerContact setName(String name) { this.name=name; return(this); }
   public String getPhone() { return(phone); }
   public CustomerContact setPhone(String phone) { this.phone=phone; return(this); }
   public String getEmail() { return(email); }
   public CustomerContact setEmail(String email) { this.email=email; return(this); }
   public Integer getDc() { return(dc == null || dc.length == 0 ? null : dc[0]); }
   public CustomerContact setDc(Integer dc) { this.dc=dc == null ? new Integer[0] : new Integer[]{dc}; return(this); }
   /**
    * Example: setLp(42L) stores {"42"} and getLp returns 42L; after setLp(null) it returns null.
    */
   public Long getLp() { return(lp == null || lp.length == 0 ? null : Long.parseLong(lp[0])); }
   public CustomerContact setLp(Long lp) { this.lp=lp == null ? new String[0] : new String[]{lp.toString()}; return(this); }
   public String getCc() { return(cc == null || cc.length == 0 ? null : cc[0]); }
   public CustomerContact setCc(String cc) { this.cc=cc == null ? new String[0] : new String[]{cc}; return(this); }
   public String getFn() { return(fn == null || fn.length == 0 ? null : fn[0]); }
   public CustomerContact setFn(String fn) { this.fn=fn == null ? new String[0] : new String[]{fn}; return(this); }
   public String getLn() { return(ln == null || ln.length == 0 ? null : ln[0]); }
   public CustomerContact setLn(String ln) { this.ln=ln == null ? new String[0] : new String[]{ln}; return(this); }
}
