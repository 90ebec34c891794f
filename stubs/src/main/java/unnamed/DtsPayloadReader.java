// Stand-in for media3's DtsReader: keeps the role flags, maximum header size and language it is given.
package unnamed;

public class DtsPayloadReader implements EsReader {
    public final int roleFlags;
    public final int maxHeaderSize;
    public final String language;

    public DtsPayloadReader(int roleFlags, int maxHeaderSize, String language) {
        this.roleFlags = roleFlags;
        this.maxHeaderSize = maxHeaderSize;
        this.language = language;
    }
}
