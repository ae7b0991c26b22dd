// Stand-in for kotlin-stdlib's obfuscated name: kotlin.coroutines.intrinsics.CoroutineSingletons (COROUTINE_SUSPENDED).
package V5;

/**
 * The real CoroutineSingletons is an enum, which cannot be extended, so this constant is not the
 * library's suspend marker. Its only use (SuspendDelegate) stores it in an unused local. A
 * suspending call's result must be compared with
 * kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED(), never with this.
 */
public enum a_2 {
    COROUTINE_SUSPENDED
}
