/*
 * Immutable holder pairing a group id and title with its untyped list of items.
 */
package app.peers;

import java.util.List;

public final class ModelGroup {
    public final String id;
    public final String title;
    public final List items;

    public ModelGroup(String id, String title, List items) {
        this.id = id;
        this.title = title;
        this.items = items;
    }
}
