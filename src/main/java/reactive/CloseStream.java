/*
 * Event typed "b" naming a stream by a string, with a transient process_status.
 */
package reactive;

public class CloseStream extends Event
{
   private  String		name;
   public transient int		process_status;

   @Override public String getType() {
      return("b");
   }

   public	CloseStream()
   {
   }

   public   CloseStream(String name)
   {
      setName(name);
   }

   public String getName() { return(name); }
   public CloseStream setName(String name) { this.name=name; return(this); }
}
