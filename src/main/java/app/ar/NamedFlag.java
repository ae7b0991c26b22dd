/*
 * Pairs a name with an enabled flag; both constructors set the same fields, taking the arguments
 * in either order.
 */
package app.ar;

public final class NamedFlag {
    public final String name;
    public final boolean enabled;

    /** The placement check's names: ok = enabled; reason and label = name (immutable copies). */
    public final boolean ok;
    public final String reason;
    public final String label;

    public NamedFlag(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
        this.ok = enabled;
        this.reason = name;
        this.label = name;
    }

    public NamedFlag(boolean enabled, String name) {
        this.enabled = enabled;
        this.name = name;
        this.ok = enabled;
        this.reason = name;
        this.label = name;
    }
}
