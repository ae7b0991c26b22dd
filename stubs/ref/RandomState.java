// Stand-in for kotlin-stdlib's renamed name: kotlin.jvm.internal.Ref.IntRef (seed = element).
package ref;

public final class RandomState {
    public int seed;
}
