/*
 * Immutable holder pairing a group id and title with its untyped list of items.
 */
package app.peers;

import java.util.List;

public final class ModelGroup {
    public final String name;
    public final String packageName;
    public final List fingerprints;

    public ModelGroup(String id, String title, List items) {
        this.name = id;
        this.packageName = title;
        this.fingerprints = items;
    }
}
