package app.key;

import java.util.Arrays;

/**
 * Byte block built from the first 25 bytes of the given data, while the whole data is kept and returned.
 */
public final class KeyPrefix extends ByteBlock {
    public final byte[] bytes;

    public KeyPrefix(byte[] raw) {
        // The block covers only the first 25 bytes; throws if raw is shorter than 25.
        super(Arrays.copyOfRange(raw, 0, 25));
        this.bytes = raw;
    }

    @Override
    public final byte[] getBytes() {
        // Returns the full raw array, not the 25-byte prefix passed to the superclass.
        return bytes;
    }
}
