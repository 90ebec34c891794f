// Stand-in for media3's Player interface (the calls the clip preview makes) and its Listener.
package unnamed;

import java.util.List;

public interface PlayerControl {
    void setMediaItems(List items, long startPositionMs);

    interface Listener {
        default void onPlaybackStateChanged(int state) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onPlayerError(int errorCode, String message, Exception cause) {
        }
    }
}
