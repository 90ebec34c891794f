// Stand-in for media3's MpeghReader: an MPEG-H audio reader that takes no settings.
package unnamed;

public class MpeghPayloadReader implements EsReader {
}
