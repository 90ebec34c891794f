// Stand-in for media3's MetadataInputBuffer: holds the bytes handed to a metadata decoder.
package unnamed;

import java.nio.ByteBuffer;

public class DecoderInput {
}
