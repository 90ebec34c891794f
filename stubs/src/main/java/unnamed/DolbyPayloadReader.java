// Stand-in for media3's Ac3Reader (variant 0) and Ac4Reader (variant 1): keeps its variant.
package unnamed;

public class DolbyPayloadReader implements EsReader {
    public final int variant;

    public DolbyPayloadReader(int roleFlags, int variant, String language, String containerMime) {
        this.variant = variant;
    }
}
