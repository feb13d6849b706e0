package reactive;

import java.io.Serializable;

/**
 * Describes a party by id, name and role as a fluent bean. The id is stored as a decimal string,
 * so Gson writes 3L as "3", and getId throws NumberFormatException while the id is unset. The name
 * and role are kept as given.
 */
public class Identity implements Serializable, Cloneable {

    
    
    private String id;
    public Long getId() {
        return Long.parseLong(id);
    }
    public Identity setId(Long id) {
        this.id = id.toString();
        return this;
    }
    
    
    private String name;
    public String getName() {
        return name;
    }
    public Identity setName(String name) {
        this.name = name;
        return this;
    }
    
    
    private String role;
    public String getRole() {
        return role;
    }
    public Identity setRole(String role) {
        this.role = role;
        return this;
    }
    
    
    public Identity() {}
    
    
    public Identity(Long id, String name, String role) {
        setId(id);
        setName(name);
        setRole(role);
    }
    
}
