// Stand-in for media3's TsPayloadReader.DvbSubtitleInfo: one DVB subtitle entry of a PMT.
package unnamed;

public class TsDescriptor {
    public TsDescriptor(String language, byte[] initializationData) {
    }
}
