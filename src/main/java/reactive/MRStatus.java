package reactive;

/**
 * Four status constants; none passes a name, so toString returns name() and fromString throws
 * IllegalArgumentException for unknown text.
 */
public enum MRStatus {
    
    closed,
    ro,
    rw,
    secret;
    
    private final String name;
    MRStatus() {
        name = null;
    }
    MRStatus(String name) {
        this.name = name;
    }
    public static MRStatus fromString(String s) {
        return valueOf(s);
    }
    @Override
    public String toString() {
        return name == null ? name() : name;
    }
    
    
}
