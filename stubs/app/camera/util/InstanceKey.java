// Stand-in for ML Kit's firelog logging options (obfuscated in ML Kit, not a public class): the key FocusMeteringActionBuilderApi.getInstance reads the logger cache with.
package app.camera.util;

/**
 * The options enableFirelog and firelogEventType, both set (getInstance checks that). They carry no
 * values here, so all keys are equal and the cache holds one logger.
 */
public final class InstanceKey {
    @Override
    public boolean equals(Object other) {
        return other instanceof InstanceKey;
    }

    @Override
    public int hashCode() {
        return InstanceKey.class.hashCode();
    }
}
