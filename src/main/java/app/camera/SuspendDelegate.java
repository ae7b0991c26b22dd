/*
 * Coroutine body that, when run, returns resolver.resolve(key) without suspending. create copies
 * resolver and key into a fresh instance bound to the new continuation. invoke builds one and
 * starts it with Q5.n_2.a.
 */
package app.camera;

public final class SuspendDelegate extends W5.g_2 implements e6.p {
    public final Resolver resolver;
    public final String key;

    public SuspendDelegate(Resolver resolver, String key, U5.c_2 continuation) {
        super(2, continuation);
        this.resolver = resolver;
        this.key = key;
    }

    @Override
    public final U5.c_2 create(Object obj, U5.c_2 continuation) {
        return new SuspendDelegate(this.resolver, this.key, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SuspendDelegate) create((q6.z_2) obj, (U5.c_2) obj2)).invokeSuspend(Q5.n_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        V5.a_2 coroutineSingletons = V5.a_2.COROUTINE_SUSPENDED;
        L3.x5_2.b(obj);
        return this.resolver.resolve(this.key);
    }
}
