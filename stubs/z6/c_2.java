// Stand-in for kotlinx-coroutines' obfuscated name: kotlinx.coroutines.sync.Mutex (e(owner) = unlock(owner)).
package z6;

public interface c_2 extends kotlinx.coroutines.sync.Mutex {
    default void e(Object owner) {
        unlock(owner);
    }
}
