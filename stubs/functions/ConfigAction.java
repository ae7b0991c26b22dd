// Stand-in for kotlin-stdlib's renamed name: kotlin.jvm.functions.Function2 (invoke).
package functions;

public interface ConfigAction extends kotlin.jvm.functions.Function2<Object, Object, Object> {
}
