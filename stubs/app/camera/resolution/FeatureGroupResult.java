// Stand-in for CameraX's feature-group resolution result (CameraX is not served) under the callers' name (app.camera.resolution.FeatureGroupResult).
package app.camera.resolution;

public abstract class FeatureGroupResult {
}
