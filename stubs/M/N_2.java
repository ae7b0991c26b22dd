// Stand-in for CameraX's obfuscated name (CameraX is not served): M.N_2, an entry whose key a is compared with a c0.f_2.
package M;

public class N_2 {
    public Object a;
}
