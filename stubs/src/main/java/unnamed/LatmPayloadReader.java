// Stand-in for media3's LatmReader.
package unnamed;

public class LatmPayloadReader implements EsReader {
    public LatmPayloadReader(String language, int roleFlags) {
    }
}
