// Stand-in for Play services' byte-array holder base class.
package app.key;

public class ByteBlock {
    private final byte[] data;

    public ByteBlock(byte[] data) {
        this.data = data;
    }

    public byte[] getBytes() {
        return data;
    }
}
