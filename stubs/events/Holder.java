// Stand-in for a value holder passed through an identity lambda, under the callers' name events.Holder. Only the type is used.
package events;

public class Holder {
}
