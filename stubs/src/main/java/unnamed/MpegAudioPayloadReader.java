// Stand-in for media3's MpegAudioReader.
package unnamed;

public class MpegAudioPayloadReader implements EsReader {
    public MpegAudioPayloadReader(int roleFlags, String language, String containerMime) {
    }
}
