// Stand-in for androidx.activity's obfuscated name: ActivityResultContracts.PickVisualMedia.ImageOnly (f.d_2), a VisualMediaType (f.f_2).
package f;

/** The request for images only. */
public final class d_2 implements f_2 {
    public static final d_2 INSTANCE = new d_2();
}
