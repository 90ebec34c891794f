// Stand-in for media3's Id3Reader (kind 0) and DvbSubtitleReader (kind 1).
package unnamed;

import java.util.List;

public class SubtitleId3Reader implements EsReader {
    public SubtitleId3Reader() {
    }

    public SubtitleId3Reader(List<TsDescriptor> subtitleInfos) {
    }
}
