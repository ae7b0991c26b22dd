// Stand-in for the arch-core Function that ArGameCallRouter implements (app.arch.MapFunction): apply only.
package app.arch

interface MapFunction {
  fun apply(input: Any?): Any?
}
