// Stand-in for a camera2-pipe log tag value under the callers' name camerainfo.Tag. Only the type is used.
package camerainfo;

public final class Tag {
    public final String name;

    public Tag(String name) {
        this.name = name;
    }
}
