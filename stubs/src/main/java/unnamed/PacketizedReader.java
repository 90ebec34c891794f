// Stand-in for media3's PesReader: keeps the elementary-stream reader it wraps and the adjuster and ids setUp gives it.
package unnamed;

public class PacketizedReader implements PayloadReader {
    public final EsReader reader;
    public TsSectionOwner adjuster;
    public TrackIdSource ids;

    public PacketizedReader(EsReader reader) {
        this.reader = reader;
    }

    @Override
    public void setUp(TsSectionOwner adjuster, ExtractorSink output, TrackIdSource ids) {
        this.adjuster = adjuster;
        this.ids = ids;
    }
}
