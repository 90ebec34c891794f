// Replacement for Flutter's StringCodec: UTF-8 strings to direct ByteBuffers and back.
package unnamed;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public final class JsonBuffers {
    public static final JsonBuffers INSTANCE = new JsonBuffers();

    /** The returned buffer's position is at its end, as Flutter's codecs leave it; flip it before reading. */
    public ByteBuffer toBuffer(String s) {
        if (s == null) {
            return null;
        }
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        return buffer;
    }

    /** Decodes the buffer's remaining bytes. */
    public String fromBuffer(ByteBuffer b) {
        if (b == null) {
            return null;
        }
        int length = b.remaining();
        if (b.hasArray()) {
            return new String(b.array(), b.arrayOffset() + b.position(), length, StandardCharsets.UTF_8);
        }
        byte[] bytes = new byte[length];
        b.get(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
