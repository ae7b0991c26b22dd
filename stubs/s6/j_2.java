// Stand-in for kotlinx-coroutines' obfuscated name: kotlinx.coroutines.channels.BufferedChannel, used as a Channel (j(element) = trySend(element)).
package s6;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.UndeclaredThrowableException;
import kotlinx.coroutines.channels.Channel;
import kotlinx.coroutines.channels.SendChannel;

public interface j_2<E> extends Channel<E> {
    /**
     * trySend(element), returning the ChannelResult's boxed holder. Kotlin mangles the name
     * ("trySend-JP2dKIU", since it returns an inline class), which Java source cannot spell, so
     * the call goes through a method handle.
     */
    default Object j(E element) {
        try {
            return (Object) TrySend.HANDLE.invokeExact((SendChannel) this, (Object) element);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new UndeclaredThrowableException(t);
        }
    }

    /** Holds the method handle for j; not for the project's use. */
    final class TrySend {
        static final MethodHandle HANDLE;

        static {
            try {
                HANDLE = MethodHandles.publicLookup().findVirtual(SendChannel.class, "trySend-JP2dKIU",
                        MethodType.methodType(Object.class, Object.class));
            } catch (ReflectiveOperationException e) {
                throw new ExceptionInInitializerError(e);
            }
        }

        private TrySend() {
        }
    }
}
