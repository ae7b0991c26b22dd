// Stand-in for kotlin-stdlib's renamed name: kotlin.random.Random.Default, whose generator() is its
// java.util.Random view (asJavaRandom).
package random;

import kotlin.random.PlatformRandomKt;

public final class RandomSourceImpl extends RandomSource {
    RandomSourceImpl() {
        super(kotlin.random.Random.Default);
    }

    /** Random.Default as a java.util.Random. */
    public java.util.Random asJavaRandom() {
        return generator();
    }

    public java.util.Random generator() {
        return PlatformRandomKt.asJavaRandom(kotlin.random.Random.Default);
    }
}
