// Stand-in for media3's H263Reader: keeps the user-data reader it is given.
package unnamed;

public class H263PayloadReader implements EsReader {
    public final CaptionSeiReader userData;

    public H263PayloadReader(CaptionSeiReader userData) {
        this.userData = userData;
    }
}
