// Stand-in for media3's DtsReader.
package unnamed;

public class DtsPayloadReader implements EsReader {
    public DtsPayloadReader(int roleFlags, int maxHeaderSize, String language) {
    }
}
