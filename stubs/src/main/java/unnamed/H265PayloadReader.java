// Stand-in for media3's H265Reader.
package unnamed;

public class H265PayloadReader implements EsReader {
    public H265PayloadReader(CaptionSeiReader sei) {
    }
}
