// Stand-in for media3's Id3Reader (kind 0) and DvbSubtitleReader (kind 1): keeps the DVB subtitle entries it is given.
package unnamed;

import java.util.List;

public class SubtitleId3Reader implements EsReader {
    public final int kind;
    public final List<TsDescriptor> subtitleInfos;

    public SubtitleId3Reader() {
        this.kind = 0;
        this.subtitleInfos = null;
    }

    public SubtitleId3Reader(List<TsDescriptor> subtitleInfos) {
        this.kind = 1;
        this.subtitleInfos = subtitleInfos;
    }
}
