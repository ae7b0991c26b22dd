// Stand-in for kotlin-stdlib's renamed name: kotlin.Lazy as made by lazy(initializer) (synchronized).
package app.lazy;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The initializer is the project's Function0 stand-in, e6.a_2; it runs once, on the first getValue. */
public final class LazyValue implements Lazy<Object> {
    private final Lazy<Object> lazy;

    public LazyValue(e6.a_2 initializer) {
        this.lazy = LazyKt.lazy(initializer::b);
    }

    @Override
    public Object getValue() {
        return lazy.getValue();
    }

    @Override
    public boolean isInitialized() {
        return lazy.isInitialized();
    }
}
