// Stand-in for androidx.activity's obfuscated name: ActivityResultContracts.PickVisualMedia.VideoOnly (f.e), a VisualMediaType (f.f_2).
package f;

/** The request for videos only. */
public final class e implements f_2 {
    public static final e INSTANCE = new e();
}
