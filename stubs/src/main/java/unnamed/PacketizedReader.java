// Stand-in for media3's PesReader: keeps the elementary-stream reader it wraps and what setUp gives it.
package unnamed;

public class PacketizedReader implements PayloadReader {
    public final EsReader reader;
    public TsSectionOwner adjuster;
    public ExtractorSink output;
    public TrackIdSource ids;

    public PacketizedReader(EsReader reader) {
        this.reader = reader;
    }

    @Override
    public void setUp(TsSectionOwner adjuster, ExtractorSink output, TrackIdSource ids) {
        this.adjuster = adjuster;
        this.output = output;
        this.ids = ids;
    }
}
