// Stand-in for media3's H263Reader.
package unnamed;

public class H263PayloadReader implements EsReader {
    public H263PayloadReader(CaptionSeiReader userData) {
    }
}
