// Stand-in for kotlin-stdlib's kotlin.jvm.functions.Function0 under the callers' name functions.Task (invoke()).
package functions;

public interface Task extends kotlin.jvm.functions.Function0<Object> {
}
