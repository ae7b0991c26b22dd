// Stand-in for Filament (not served by any registry; a native renderer): a view, kept only for its viewport.
package com.google.android.filament;

/** Made by {@link Engine#createView()}; the viewport starts empty (0 by 0) until one is set. */
public class View {
    private Viewport viewport = new Viewport(0, 0, 0, 0);
    private String name;

    View() {
    }

    public void setViewport(Viewport viewport) {
        if (viewport == null) {
            throw new IllegalArgumentException("viewport must not be null");
        }
        this.viewport = viewport;
    }

    /** The viewport last set (the same object), or an empty one. */
    public Viewport getViewport() {
        return viewport;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
