// Stand-in for media3's MpegAudioReader: keeps the role flags, language and container MIME type it is given.
package unnamed;

public class MpegAudioPayloadReader implements EsReader {
    public final int roleFlags;
    public final String language;
    public final String containerMime;

    public MpegAudioPayloadReader(int roleFlags, String language, String containerMime) {
        this.roleFlags = roleFlags;
        this.language = language;
        this.containerMime = containerMime;
    }
}
