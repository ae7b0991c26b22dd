// Stand-in for a location plug-in's request options (Flutter plug-in code, not served): what LocationListenerApi.updateRequest swaps. The tree reads none of its members.
package options;

public final class RequestOptions {
}
