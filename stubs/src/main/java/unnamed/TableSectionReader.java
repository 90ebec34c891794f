// Stand-in for media3's SectionReader: keeps the section reader it wraps and what setUp gives it.
package unnamed;

public class TableSectionReader implements PayloadReader {
    public final FormatInfo reader;
    public TsSectionOwner adjuster;
    public ExtractorSink output;
    public TrackIdSource ids;

    public TableSectionReader(FormatInfo reader) {
        this.reader = reader;
    }

    @Override
    public void setUp(TsSectionOwner adjuster, ExtractorSink output, TrackIdSource ids) {
        this.adjuster = adjuster;
        this.output = output;
        this.ids = ids;
    }
}
