// Stand-in for kotlin-stdlib's renamed name: kotlin.jvm.functions.Function1 (invoke).
package functions;

public interface Function1 extends kotlin.jvm.functions.Function1<Object, Object> {
}
