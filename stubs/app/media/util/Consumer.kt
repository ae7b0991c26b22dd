// Stand-in for media3's Consumer as ArGameCallRouter implements it (untyped): accept only.
package app.media.util

interface Consumer {
  fun accept(value: Any?)
}
