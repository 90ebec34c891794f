// Stand-in for media3's TsPayloadReader: a reader registered for one PID of a transport stream.
package unnamed;

public interface PayloadReader {
    void setUp(TsSectionOwner adjuster, ExtractorSink output, TrackIdSource ids);
}
