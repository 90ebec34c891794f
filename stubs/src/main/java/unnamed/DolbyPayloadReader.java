// Stand-in for media3's Ac3Reader (variant 0) and Ac4Reader (variant 1): keeps the settings it is given.
package unnamed;

public class DolbyPayloadReader implements EsReader {
    public final int roleFlags;
    public final int variant;
    public final String language;
    public final String containerMime;

    public DolbyPayloadReader(int roleFlags, int variant, String language, String containerMime) {
        this.roleFlags = roleFlags;
        this.variant = variant;
        this.language = language;
        this.containerMime = containerMime;
    }
}
