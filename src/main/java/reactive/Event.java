package reactive;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * A subclass supplies a one-character type that Frame.readData strips before parsing.
 */
public abstract class Event {
    
    public abstract String getType();
    
    
    public static final Gson gson = new Gson();
    
    
    // Serialized as the type prefix followed by the JSON array [className, fields].
    @Override
    public String toString() {
        // Example: the output is "d" followed by ["reactive.DrvUpdateVehicle",{...}].
        return getType() + gson.toJson(pickled(this));
    }
    
    
    /**
     * Returns null when the input is null, has fewer than two elements, or names a class that
     * cannot be found or is not an event.
     */
    public static <T> T unpickle(JsonElement ob) {
        Class<T> c;
        T event = null;
        if (ob != null) {
            JsonArray a = ob.getAsJsonArray();
            if (a.size() >= 2) {
                String cname = a.get(0).getAsString();
                try {
                    // Loaded without initialising it, and only an event type is filled in.
                    c = (Class<T>) Class.forName(cname, false, Event.class.getClassLoader());
                    // Element 1 holds the fields that Gson maps onto the named class.
                    if (Event.class.isAssignableFrom(c))
                        event = gson.fromJson(ob.getAsJsonArray().get(1), c);
                } catch (ClassNotFoundException e) {
                    
                }
            }
        }
        return event;
    }
    
    public static <T> JsonElement pickled(T ob) {
        JsonElement fields;
        JsonArray root;
        if (ob == null) {
            root = null;
        } else {
            fields = gson.toJsonTree(ob);
            root = new JsonArray();
            // The canonical name is used later by Class.forName, so nested classes would not
            // resolve this way.
            root.add(new JsonPrimitive(ob.getClass().getCanonicalName())); 
            root.add(fields);
        }
        return root;
    }
    
    
    
    /**
     * Transient, so the owning frame is never serialized.
     */
    private transient Frame frame;
    
    public <T extends Event> T withFrame(Frame f) {
        this.frame = f;
        return (T) this;
    }
    
    public Frame getFrame() {
        return frame;
    }
}
