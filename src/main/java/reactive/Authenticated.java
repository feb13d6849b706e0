/*
 * Event typed "a" carrying an environment code, a version and a string-to-string map, each stored
 * and returned as given.
 */
package reactive;

import java.util.Map;

public class Authenticated extends Event
{
   private  String		env_code;
   private  Integer		version;
   private  Map<String,String>	appAuth;
   public transient int		process_status;

   @Override public String getType() {
      return("a");
   }

   public	Authenticated()
   {
   }

   public   Authenticated(String env_code, Integer version, Map<String,String> appAuth)
   {
      setEnvCode(env_code);
      setVersion(version);
      setAppAuth(appAuth);
   }

   public String getEnvCode() { return(env_code); }
   public Authenticated setEnvCode(String env_code) { this.env_code=env_code; return(this); }
   public Integer getVersion() { return(version); }
   public Authenticated setVersion(Integer version) { this.version=version; return(this); }
   public Map<String,String> getAppAuth() { return(appAuth); }
   /**
    * Keeps the caller's map reference, so later changes to that map show through getAppAuth.
    */
   public Authenticated setAppAuth(Map<String,String> appAuth) { this.appAuth=appAuth; return(this); }
}
