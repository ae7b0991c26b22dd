// Stand-in for a closeable resource interface (AutoCloseable without a checked exception) under the callers' name lifecycle.Releasable.
package lifecycle;

public interface Releasable extends AutoCloseable {
    @Override
    void close();
}
