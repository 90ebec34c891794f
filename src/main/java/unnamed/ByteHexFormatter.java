package unnamed;

import kotlin.jvm.functions.Function1;

/**
 * The byte-to-text lambda given to joinToString; kind 0 writes a byte as two lowercase hex digits.
 */
public final class ByteHexFormatter implements Function1<Byte, CharSequence> {
    public ByteHexFormatter(int kind) {
    }

    @Override
    public CharSequence invoke(Byte b) {
        return String.format("%02x", b);
    }
}
