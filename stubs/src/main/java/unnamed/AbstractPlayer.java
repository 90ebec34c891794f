// Stand-in for media3's BasePlayer: keeps what the player is told (items, volume, play-when-ready, prepared, stopped, position) and calls its listeners as the player would.
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractPlayer implements PlayerControl {
    /** media3 playback states: 1 idle, 2 buffering, 3 ready, 4 ended. */
    public int playbackState = 1;
    public List items = new ArrayList();
    public float volume = 1.0F;
    public boolean playWhenReady;
    public boolean prepared;
    public boolean stopped;
    public long positionMs;
    public Exception error;
    public final List<Listener> listeners = new ArrayList<>();

    public void setPlayWhenReady(boolean playWhenReady) {
        boolean wasPlaying = isPlaying();
        this.playWhenReady = playWhenReady;
        notifyPlaying(wasPlaying);
    }

    public void stop() {
        stopped = true;
        prepared = false;
        setState(1);
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Unlike media3, where preparation is asynchronous, this stub only checks that local file
     * items exist and then moves straight through buffering to ready, or to ended when there are
     * no items, before returning.
     */
    public void prepare() {
        stopped = false;
        prepared = true;
        error = null;
        for (Object o : items) {
            MediaItemSource local = ((MediaItem) o).local;
            if (local != null && "file".equals(local.uri.getScheme()) && !new File(local.uri.getPath()).isFile()) {
                reportError("Source error", new FileNotFoundException(local.uri.getPath()), 2005);
                return;
            }
        }
        setState(2);
        setState(items.isEmpty() ? 4 : 3);
    }

    @Override
    public void setMediaItems(List items, long startPositionMs) {
        this.items = new ArrayList(items);
        this.positionMs = startPositionMs;
    }

    /**
     * Only the position is stored and no listener is told, unlike media3, which reports a position
     * discontinuity.
     */
    public void seekTo(long positionMs) {
        this.positionMs = positionMs;
    }

    public boolean isPlaying() {
        return playWhenReady && playbackState == 3 && error == null;
    }

    public void setState(int state) {
        boolean wasPlaying = isPlaying();
        if (state != playbackState) {
            playbackState = state;
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onPlaybackStateChanged(state);
            }
        }
        notifyPlaying(wasPlaying);
    }

    public void notifyPlaying(boolean wasPlaying) {
        boolean playing = isPlaying();
        if (playing != wasPlaying) {
            for (Listener listener : new ArrayList<>(listeners)) {
                listener.onIsPlayingChanged(playing);
            }
        }
    }

    /** A playback error: the player goes idle and tells its listeners. */
    public void reportError(String message, Exception cause, int code) {
        error = cause;
        prepared = false;
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(code, message, cause);
        }
        setState(1);
    }
}
