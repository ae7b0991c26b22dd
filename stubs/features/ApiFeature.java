// Stand-in for Play services' com.google.android.gms.common.Feature under the callers' name features.ApiFeature: a name and a version.
package features;

public final class ApiFeature {
    public final String name;
    public final long version;

    public ApiFeature(String name, long version) {
        this.name = name;
        this.version = version;
    }

    public long getVersion() {
        return version;
    }
}
