// Stand-in for media3's H262Reader.
package unnamed;

public class H262PayloadReader implements EsReader {
    public H262PayloadReader(CaptionSeiReader userData, String containerMime) {
    }
}
