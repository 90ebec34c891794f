// Stand-in for media3's UserDataReader: holds the caption outputs that CEA-608/708 data is written to.
package unnamed;

public class CaptionParser {
    public SampleOutput[] outputs;
}
