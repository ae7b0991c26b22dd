// Stand-in for kotlinx-coroutines' CoroutineDispatcher as the dispatcher key's safe cast sees it (Element -> dispatcher or null), under the callers' name scope.ScopeBase.
package scope;

public abstract class ScopeBase extends kotlinx.coroutines.CoroutineDispatcher {
}
