// Stand-in for media3's AdtsReader: keeps the ID3 flag, language, role flags and container MIME type it is given.
package unnamed;

public class AdtsPayloadReader implements EsReader {
    public final boolean exposeId3;
    public final String language;
    public final int roleFlags;
    public final String containerMime;

    public AdtsPayloadReader(boolean exposeId3, String language, int roleFlags, String containerMime) {
        this.exposeId3 = exposeId3;
        this.language = language;
        this.roleFlags = roleFlags;
        this.containerMime = containerMime;
    }
}
