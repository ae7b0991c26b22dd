// Stand-in for CameraX's obfuscated name (CameraX is not served): G.C_2, a holder whose value m is returned by LambdaDispatcher case 15.
package G;

public class C_2 {
    public Object m;
}
