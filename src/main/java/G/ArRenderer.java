/*
 * What app.peers.PeersTask builds for kind 1 from a Context. Nothing in the app creates a PeersTask
 * of kind 1, and the first commit holds no class of this name (app.ar.ArRenderer is another
 * class, built from a KidsPetView), so this keeps only the context it is given.
 */
package G;

import android.content.Context;

public final class ArRenderer {
    public final Context context;

    public ArRenderer(Context context) {
        this.context = context;
    }
}
