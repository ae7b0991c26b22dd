// Stand-in for Play services' TaskCompletionSource under the callers' name tasks.ResultSink (setResult), joined to app.tasks.CompletionSource so the callback binder takes it.
package tasks;

import app.tasks.CompletionSource;

public interface ResultSink extends CompletionSource {
    void setResult(Object result);
}
