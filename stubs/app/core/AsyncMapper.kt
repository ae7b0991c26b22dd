// Stand-in for CameraX's AsyncFunction as the router's view (CameraX is not served): map only.
package app.core

interface AsyncMapper {
  fun map(input: Any?): Any?
}
