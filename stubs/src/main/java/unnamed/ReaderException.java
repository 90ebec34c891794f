// Stand-in for media3's GlUtil.GlException: a GL error in a frame processor stage.
package unnamed;

public class ReaderException extends Exception {
}
