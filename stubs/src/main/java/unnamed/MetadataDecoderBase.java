// Replacement for media3's SimpleMetadataDecoder: base of decoders that turn one buffer into metadata.
package unnamed;

import java.nio.ByteBuffer;

public abstract class MetadataDecoderBase {
    public MetadataDecoderBase(int kind) {
    }

    public abstract MetadataBundle parse(DecoderInput input, ByteBuffer buffer);
}
