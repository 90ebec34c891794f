// Replacement for media3's SimpleMetadataDecoder: base of decoders that turn one buffer into metadata.
package unnamed;

import java.nio.ByteBuffer;

public abstract class MetadataDecoderBase {
    public final int kind;

    public MetadataDecoderBase(int kind) {
        this.kind = kind;
    }

    public abstract MetadataBundle parse(DecoderInput input, ByteBuffer buffer);
}
