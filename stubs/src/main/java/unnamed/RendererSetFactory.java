// Stand-in for media3 Transformer's ExoPlayerAssetLoader.RenderersFactoryImpl: records the renderer settings it is given.
package unnamed;

import android.media.metrics.LogSessionId;

public class RendererSetFactory {
    public final boolean removeAudio;
    public final boolean removeVideo;
    public final FormatInfo decoderFactory;
    public final int hdrMode;
    public final LoaderListener listener;
    public final LogSessionId logSessionId;

    public RendererSetFactory(boolean removeAudio, boolean removeVideo, FormatInfo decoderFactory, int hdrMode,
            LoaderListener listener, LogSessionId logSessionId) {
        this.removeAudio = removeAudio;
        this.removeVideo = removeVideo;
        this.decoderFactory = decoderFactory;
        this.hdrMode = hdrMode;
        this.listener = listener;
        this.logSessionId = logSessionId;
    }
}
