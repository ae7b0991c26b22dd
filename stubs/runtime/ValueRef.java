// Stand-in for kotlin-stdlib's renamed name: kotlin.jvm.internal.Ref.ObjectRef (a captured local that a lambda may change).
package runtime;

public final class ValueRef {
}
