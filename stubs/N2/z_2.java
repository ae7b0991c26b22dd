// Stand-in for WorkManager's obfuscated name N2.z_2: androidx.work.Operation.State.SUCCESS (the
// success state an operation posts). state is the served library's own value.
package N2;

public class z_2 {
    public final androidx.work.Operation.State state = androidx.work.Operation.SUCCESS;
}
