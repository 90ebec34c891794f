// Stand-in for media3 Transformer's ExoPlayerAssetLoader.RenderersFactoryImpl.
package unnamed;

import android.media.metrics.LogSessionId;

public class RendererSetFactory {
    /**
     * Drops every argument, whereas media3's factory keeps them for its renderers.
     */
    public RendererSetFactory(boolean removeAudio, boolean removeVideo, FormatInfo decoderFactory, int hdrMode,
            LoaderListener listener, LogSessionId logSessionId) {
    }
}
