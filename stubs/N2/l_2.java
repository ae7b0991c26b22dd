// Stand-in for WorkManager's obfuscated name N2.l_2: an operation (OperationImpl); c is the shared
// SUCCESS state (Operation.SUCCESS).
package N2;

public class l_2 {
    public static final z_2 c = new z_2();
}
