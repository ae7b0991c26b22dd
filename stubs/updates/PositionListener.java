// Stand-in for a location plug-in's position callback (Flutter plug-in code, not served): the listener LocationListenerApi.setCallback attaches. The tree calls none of its members.
package updates;

public interface PositionListener {
}
