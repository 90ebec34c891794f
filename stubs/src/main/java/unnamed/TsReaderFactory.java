// Stand-in for media3's DefaultTsPayloadReaderFactory: the closed-caption formats of a stream.
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TsReaderFactory {
    /** Used when a stream has no caption service descriptor. */
    public final List<CaptionFormat> defaultCaptionFormats;

    public TsReaderFactory() {
        this.defaultCaptionFormats = Collections.singletonList(new CaptionFormat("application/cea-608", null, -1));
    }

    /**
     * Reads the caption service descriptors (tag 0x86) in info's descriptor bytes (info.helper); each
     * service is a 3-byte language, a type byte (bit 7 set = CEA-708 with its service number in the
     * low 6 bits, else CEA-608 channel 1) and 2 flag bytes.
     */
    public List<CaptionFormat> captionFormats(MapBuilder info) {
        byte[] bytes = (byte[]) info.helper;
        ByteBufferReader scratch = new ByteBufferReader(bytes, bytes.length);
        List<CaptionFormat> formats = defaultCaptionFormats;
        while (scratch.bytesLeft() > 0) {
            int tag = scratch.readUnsignedByte();
            int length = scratch.readUnsignedByte();
            int next = scratch.position + length;
            if (tag == 0x86) {
                formats = new ArrayList<>();
                int services = scratch.readUnsignedByte() & 0x1F;
                for (int i = 0; i < services; i++) {
                    String language = scratch.readString(3, StandardCharsets.UTF_8);
                    int type = scratch.readUnsignedByte();
                    boolean digital = (type & 0x80) != 0;
                    formats.add(digital
                            ? new CaptionFormat("application/cea-708", language, type & 0x3F)
                            : new CaptionFormat("application/cea-608", language, 1));
                    scratch.skip(2);
                }
            }
            scratch.setPosition(next);
        }
        return formats;
    }

    public static class CaptionFormat {
        public final String mimeType;

        public CaptionFormat(String mimeType, String language, int accessibilityChannel) {
            this.mimeType = mimeType;
        }
    }
}
