// Stand-in for media3's AdtsReader: keeps the language and role flags it is given.
package unnamed;

public class AdtsPayloadReader implements EsReader {
    public final String language;
    public final int roleFlags;

    public AdtsPayloadReader(boolean exposeId3, String language, int roleFlags, String containerMime) {
        this.language = language;
        this.roleFlags = roleFlags;
    }
}
