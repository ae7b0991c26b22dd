// Stand-in for CameraX's void-returning Function (CameraX is not served): map only.
package app.camera.session

interface VoidMapper {
  fun map(input: Any?): Any?
}
