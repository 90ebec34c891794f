// Stand-in for media3's TsPayloadReader.DvbSubtitleInfo: one DVB subtitle entry of a PMT.
package unnamed;

public class TsDescriptor {
    public final String language;
    public final byte[] initializationData;

    public TsDescriptor(String language, byte[] initializationData) {
        this.language = language;
        this.initializationData = initializationData;
    }
}
