/*
 * Abstract base for GestureSource implementations, adding no members of its own.
 */
package app.gesture;

public abstract class BaseGestureSource implements GestureSource {
}
