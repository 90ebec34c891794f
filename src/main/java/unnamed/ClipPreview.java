package unnamed;

import androidx.media3.ui.PlayerView;

/**
 * State of one clip-preview surface: the view, the ExoPlayer or CompositionPlayer that shows in
 * it, the composition document (if any) and the start position. generation invalidates
 * composition loads still in flight.
 */
public final class ClipPreview {
    public final PlayerView view;
    public AbstractPlayer player;
    public String compositionSource;
    public long positionMs;
    public boolean playing;
    public int generation;

    public ClipPreview(PlayerView view, AbstractPlayer player, String compositionSource, long positionMs) {
        this.view = view;
        this.player = player;
        this.compositionSource = compositionSource;
        this.positionMs = positionMs;
        view.player = player;
    }
}
