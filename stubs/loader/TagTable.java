// Stand-in for the EXIF tag table type that Exif keeps (androidx.exifinterface tag list) under the callers' name loader.TagTable. Only the type is used.
package loader;

public final class TagTable {
}
