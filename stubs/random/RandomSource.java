// Stand-in for kotlin-stdlib's renamed name: kotlin.random.Random (nextInt, nextFloat,
// nextBoolean), DEFAULT and instance being Random.Default.
package random;

public class RandomSource {
    /** Random.Default. */
    public static final RandomSourceImpl DEFAULT = new RandomSourceImpl();
    /** Random.Default under the name Easings reads. */
    public static final RandomSourceImpl instance = DEFAULT;

    private final kotlin.random.Random random;

    public RandomSource(kotlin.random.Random random) {
        this.random = random;
    }

    /** A random int in 0 until until. */
    public int nextInt(int until) {
        return random.nextInt(until);
    }

    /** A random float in 0 until 1. */
    public float nextFloat() {
        return random.nextFloat();
    }

    public boolean nextBoolean() {
        return random.nextBoolean();
    }
}
