// Stand-in for Play services' DynamiteModule.VersionPolicy.SelectionResult under the callers' name media.ModuleSelection (remote and local versions, selection -1/0/1).
package media;

public class ModuleSelection {
    public int localVersion;
    public int remoteVersion;
    public int selection;
}
