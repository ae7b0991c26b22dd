// Stand-in for kotlinx-coroutines' obfuscated name: kotlinx.coroutines.CompletableDeferred (no members of its own; the callers cast it to q6.s_2 / q6.p0_2 to complete or cancel it).
package q6;

public interface r_2<T> extends F_2<T>, kotlinx.coroutines.CompletableDeferred<T> {
}
