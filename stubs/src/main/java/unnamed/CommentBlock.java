// Stand-in for media3's VorbisUtil.CommentHeader, which the Vorbis setup holder only stores.
package unnamed;

public class CommentBlock {
}
