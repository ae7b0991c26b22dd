// Stand-in for Media3's MdtaMetadataEntry under the callers' name metadata.CustomTag (key, locale, type indicator, value).
package metadata;

public class CustomTag {
    public final String key;
    public final int locale;
    public final int typeIndicator;
    public final byte[] value;

    public CustomTag(String key, int locale, int typeIndicator, byte[] value) {
        this.key = key;
        this.locale = locale;
        this.typeIndicator = typeIndicator;
        this.value = value;
    }
}
