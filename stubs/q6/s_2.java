// Stand-in for kotlinx-coroutines' obfuscated name: kotlinx.coroutines.CompletableDeferredImpl (S(value) = complete(value), f0(exception) = completeExceptionally(exception)).
package q6;

public interface s_2<T> extends r_2<T>, p0_2 {
    default boolean S(T value) {
        return complete(value);
    }

    default boolean f0(Throwable exception) {
        return completeExceptionally(exception);
    }
}
