// Stand-in for media3's GlTextureInfo: a frame's texture; END is GlTextureInfo.UNSET.
package unnamed;

public class PipeSignal {
    public static final PipeSignal END = new PipeSignal(-1, -1, -1);

    public PipeSignal(int texId, int width, int height) {
    }
}
