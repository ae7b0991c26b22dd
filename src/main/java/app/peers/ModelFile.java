/*
 * One file of an installed model as meta.json lists it: a name relative to the model folder, its
 * size in bytes and its SHA-256 in lowercase hex.
 */
package app.peers;

public final class ModelFile {
    public final String name;
    public final long size;
    public final String sha256;

    public ModelFile(String name, long size, String sha256) {
        this.name = name;
        this.size = size;
        this.sha256 = sha256;
    }

    @Override
    public String toString() {
        return "ModelFile(name=" + name + ", size=" + size + ", sha256=" + sha256 + ')';
    }
}
