// Stand-in for CameraX's surface release Consumer (CameraX is not served): built with a kind and the surface.
package app.camera.surface

class SurfaceReleaseCallback(val kind: Int, val surface: Any?)
