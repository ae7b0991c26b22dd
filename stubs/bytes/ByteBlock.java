// Stand-in for Okio's ByteString under the callers' name bytes.ByteBlock: the bytes, and the UTF-8 text it was made from (cached), if any.
package bytes;

public class ByteBlock {
    public final byte[] data;
    /** The string the bytes were encoded from, or null. */
    public String text;

    public ByteBlock(byte[] data) {
        this.data = data;
    }
}
