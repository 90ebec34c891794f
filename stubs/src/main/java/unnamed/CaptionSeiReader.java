// Stand-in for media3's SeiReader (kind 0) and UserDataReader (kind 1): keeps the caption formats it writes to.
package unnamed;

import java.util.List;

public class CaptionSeiReader {
    public final List captionFormats;

    public CaptionSeiReader(int kind, List captionFormats) {
        this.captionFormats = captionFormats;
    }
}
