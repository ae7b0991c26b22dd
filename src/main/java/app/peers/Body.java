/*
 * Opens model files that trusted peer apps serve, and keeps the one set of descriptor numbers that
 * openPeerFile has handed to the Dart side and closeFd has not closed yet. A peer serves its store
 * through a ContentProvider of its own package under the authority "<package>.modelstore":
 * content://<package>.modelstore/models lists its models, one row each, and
 * content://<package>.modelstore/files/<kind>/<id16>/<name> opens one file of a model read-only.
 * A peer is used only when PeerVerifier trusts it and the authority belongs to that very package.
 */
package app.peers;

import android.content.Context;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Файлы моделей других приложений семейства и выданные Dart'у дескрипторы. */
public abstract class Body {

    /**
     * Raw descriptor numbers given out by openPeerFile; closeFd closes only a number it can remove
     * from here, so each one is closed once. ModelStorePlugin and DownloadBridgeTask share it.
     */
    public static final Set<Integer> allowed = ConcurrentHashMap.newKeySet();

    public static String authorityOf(String pkg) {
        return pkg + ".modelstore";
    }

    /** The peer's listing of its models. */
    public static Uri modelsUri(String pkg) {
        return new Uri.Builder().scheme("content").authority(authorityOf(pkg)).appendPath("models").build();
    }

    /** One file of a model; each segment of name becomes a path segment. */
    public static Uri fileUri(String pkg, String kind, String id16, String name) {
        Uri.Builder b = new Uri.Builder().scheme("content").authority(authorityOf(pkg))
                .appendPath("files").appendPath(kind).appendPath(id16);
        for (String seg : n6.h.z(name, new char[]{'/'})) b.appendPath(seg);
        return b.build();
    }

    /**
     * The peer's model store authority, or null when no provider answers to it or the one that
     * does belongs to another package (a stranger could claim the name before the peer is
     * installed).
     */
    public static String peerAuthority(Context ctx, String pkg) {
        String authority = authorityOf(pkg);
        try {
            ProviderInfo info = ctx.getPackageManager().resolveContentProvider(authority, 0);
            return info != null && pkg.equals(info.packageName) ? authority : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens kind/id16/name of the peer pkg read-only; null for a kind, id16 or name that the store
     * would not accept, an untrusted peer, a peer without a model store, or a failed open.
     */
    public static ParcelFileDescriptor openPeer(Context ctx, String pkg, String kind, String id16, String name) {
        // The same rules as the own store: a kind that is not a reserved folder, 16 hex digits,
        // and a relative name without empty, "." or ".." segments.
        if (!ModelStoreUtils.NAME_PATTERN.b(kind) || ModelStoreUtils.RESERVED_DIRS.contains(kind)
                || !ModelStoreUtils.ID16_PATTERN.b(id16) || !isSafeName(name)) {
            ModelStoreUtils.logInfo("peers: refused " + pkg + " " + kind + "/" + id16 + "/" + name);
            return null;
        }
        if (!PeerVerifier.isTrustedPeer(ctx, pkg) || peerAuthority(ctx, pkg) == null) {
            ModelStoreUtils.logInfo("peers: " + pkg + " is not a trusted model store");
            return null;
        }
        try {
            return ctx.getContentResolver().openFileDescriptor(fileUri(pkg, kind, id16, name), "r");
        } catch (Exception e) {
            ModelStoreUtils.logWarning("peers: open " + pkg + " " + kind + "/" + id16 + "/" + name, e);
            return null;
        }
    }

    private static boolean isSafeName(String name) {
        if (name.isEmpty() || name.startsWith("/")) return false;
        for (String seg : n6.h.z(name, new char[]{'/'})) {
            if (seg.isEmpty() || seg.equals(".") || seg.equals("..")) return false;
        }
        return true;
    }
}
