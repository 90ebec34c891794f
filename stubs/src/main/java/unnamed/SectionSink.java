// Stand-in for media3's TsPayloadReader SectionPayloadReader: the contract of a reader fed whole PSI sections.
package unnamed;

public interface SectionSink {
    void init(TsSectionOwner adjuster, ExtractorSink output, TrackIdSource ids);

    void consume(ByteBufferReader section);
}
