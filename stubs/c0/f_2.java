// Stand-in for CameraX's obfuscated name (CameraX is not served): c0.f_2, a value compared by identity/equality against M.N_2.a. Only the type is used.
package c0;

public class f_2 {
}
