// Stand-in for an unidentified library value: the kind of a CameraSelectorRequest (no members are used).
package app.camera.util;

public final class TypeInfo {
}
