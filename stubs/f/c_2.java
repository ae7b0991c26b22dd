// Stand-in for androidx.activity's obfuscated name: ActivityResultContracts.PickVisualMedia.ImageAndVideo (f.c_2), a VisualMediaType (f.f_2).
package f;

/** The request for images and videos. */
public final class c_2 implements f_2 {
    public static final c_2 INSTANCE = new c_2();
}
