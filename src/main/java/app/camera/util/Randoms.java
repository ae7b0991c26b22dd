/*
 * R8 outline of Kotlin's seeded random source, kept under the name the app's files call:
 * seeded(seed) is kotlin.random.Random(seed) (the same seed gives the same sequence).
 */
package app.camera.util;

import random.RandomSource;

public final class Randoms {
    private Randoms() {
    }

    public static RandomSource seeded(int seed) {
        return new RandomSource(kotlin.random.RandomKt.Random(seed));
    }
}
