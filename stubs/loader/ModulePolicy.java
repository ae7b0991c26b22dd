// Stand-in for Play services' DynamiteModule.VersionPolicy under the callers' name loader.ModulePolicy (chooseModule = selectModule).
package loader;

import android.content.Context;

import media.ModuleSelection;

public interface ModulePolicy {
    ModuleSelection chooseModule(Context context, String moduleId, ModuleVersions versions);
}
