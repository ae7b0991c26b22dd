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

    /** toIntArray of a collection of Int, as the mesh index lists are handed to the geometry builder. */
    public static int[] toIndexArray(java.util.Collection<Integer> indices) {
        return kotlin.collections.CollectionsKt.toIntArray(indices);
    }

    public static int[] toIntArray(java.util.Collection<Integer> values) {
        return kotlin.collections.CollectionsKt.toIntArray(values);
    }

    /** Kotlin's forEachIndexed guard: an index past Int.MAX_VALUE. */
    public static void throwIndexOverflow() {
        throw new ArithmeticException("Index overflow has happened.");
    }
}
