// Stand-in for ML Kit's firelog event logger (obfuscated in ML Kit, not a public class): what the logger cache makes for a key.
package app.camera.util;

/** The logger made for key; the tree calls none of its members. */
public final class Instance {
    public final InstanceKey key;

    public Instance(InstanceKey key) {
        this.key = key;
    }
}
