// Stand-in for media3's LatmReader: keeps the language and role flags it is given.
package unnamed;

public class LatmPayloadReader implements EsReader {
    public final String language;
    public final int roleFlags;

    public LatmPayloadReader(String language, int roleFlags) {
        this.language = language;
        this.roleFlags = roleFlags;
    }
}
