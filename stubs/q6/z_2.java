// Stand-in for kotlinx-coroutines' obfuscated name: kotlinx.coroutines.CoroutineScope (no members of its own: getCoroutineContext is the real one).
package q6;

/** Only cast to; a scope made by the library is not a q6.z_2. */
public interface z_2 extends kotlinx.coroutines.CoroutineScope {
}
