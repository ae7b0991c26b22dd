// Stand-in for kotlinx-coroutines' obfuscated name: kotlinx.coroutines.Deferred (e() = getCompleted()).
package q6;

public interface F_2<T> extends kotlinx.coroutines.Deferred<T> {
    default T e() {
        return getCompleted();
    }
}
