// Stand-in for an unidentified library value: the payload of a ParsedPayload (no members are used).
package app.camera.util;

public final class Payload {
}
