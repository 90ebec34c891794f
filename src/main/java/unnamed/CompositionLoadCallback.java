package unnamed;

import android.util.Log;

import androidx.media3.transformer.CompositionPlayer;

/**
 * Applies a loaded composition to the preview's player, unless a later start or stop made it
 * stale (another generation) or the preview is no longer playing.
 */
public final class CompositionLoadCallback implements Result {
    public final ClipPreview preview;
    public final int generation;
    public final CompositionPlayer player;
    public final long positionMs;

    public CompositionLoadCallback(ClipPreview preview, int generation, CompositionPlayer player, long positionMs) {
        this.preview = preview;
        this.generation = generation;
        this.player = player;
        this.positionMs = positionMs;
    }

    @Override
    public void success(Object composition) {
        if (preview.generation != generation || !preview.playing) {
            return;
        }
        player.setComposition((Composition) composition);
        player.seekTo(positionMs);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    @Override
    public void error(String code, String message, Object details) {
        Log.w("VEditor", "Clip preview composition failed: " + message);
    }

    @Override
    public void notImplemented() {
    }
}
