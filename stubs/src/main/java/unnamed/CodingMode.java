// Stand-in for media3's VorbisUtil.Mode, which the Vorbis setup holder only stores.
package unnamed;

public class CodingMode {
}
