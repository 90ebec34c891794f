// Stand-in for media3's H262Reader: keeps the user-data reader and container MIME type it is given.
package unnamed;

public class H262PayloadReader implements EsReader {
    public final CaptionSeiReader userData;
    public final String containerMime;

    public H262PayloadReader(CaptionSeiReader userData, String containerMime) {
        this.userData = userData;
        this.containerMime = containerMime;
    }
}
