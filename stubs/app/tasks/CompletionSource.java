// Stand-in for Play services' TaskCompletionSource as the binder callback is given it (the tree names it app.tasks.CompletionSource). Only the type is used.
package app.tasks;

public interface CompletionSource {
}
