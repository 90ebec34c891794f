// Stand-in for media3's SectionReader.
package unnamed;

public class TableSectionReader implements PayloadReader {
    public TableSectionReader(FormatInfo reader) {
    }

    /**
     * Does nothing; media3's SectionReader hands these on to the section payload reader it was
     * built with.
     */
    @Override
    public void setUp(TsSectionOwner adjuster, ExtractorSink output, TrackIdSource ids) {
    }
}
