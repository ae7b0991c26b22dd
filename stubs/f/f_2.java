// Stand-in for androidx.activity's obfuscated name: ActivityResultContracts.PickVisualMedia.VisualMediaType (f.f_2). Only the type is used (by PickImagesIntents, which nothing calls), so it is not tied to the served androidx.activity.
package f;

/** The media type a pick-images request asks for: d_2 (images), e (videos) or c_2 (both). */
public interface f_2 {
}
