// Stand-in for Play services' DynamiteModule.VersionPolicy.IVersions under the callers' name loader.ModuleVersions (remote and local module versions).
package loader;

import android.content.Context;

public interface ModuleVersions {
    int getRemoteVersion(Context context, String moduleId, boolean forceStaging);

    int getLocalVersion(Context context, String moduleId);
}
