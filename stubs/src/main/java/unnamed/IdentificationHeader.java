// Stand-in for media3's VorbisUtil.VorbisIdHeader, which the Vorbis setup holder only stores.
package unnamed;

public class IdentificationHeader {
}
