/*
 * R8 outlines of Kotlin's list builders, kept under the name the app's files call: listOf(vararg)
 * and listOf(element) of kotlin-stdlib's CollectionsKt.
 */
package app.camera.util;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListUtils {
    private ListUtils() {
    }

    /** listOf(vararg elements): a fixed-size list over the array. */
    @SafeVarargs
    public static <T> List<T> listOf(T... elements) {
        return CollectionsKt.listOf(elements);
    }

    /** listOf(element): an immutable one-element list. */
    public static <T> List<T> listOfOne(T element) {
        return CollectionsKt.listOf(element);
    }

    /** asList(vararg elements) of ArraysKt: the same fixed-size list over the array. */
    @SafeVarargs
    public static <T> List<T> asList(T... elements) {
        return kotlin.collections.ArraysKt.asList(elements);
    }

    /** listOf(element), under the name CameraController calls. */
    public static <T> List<T> singletonList(T element) {
        return CollectionsKt.listOf(element);
    }
}
