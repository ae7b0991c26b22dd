// Stand-in for a per-plane resource under the callers' name planes.Releasable (release).
package planes;

public interface Releasable {
    void release();
}
