/*
 * Starts a video view at a saved position once its media is prepared, so playback continues from
 * there rather than from the beginning.
 */
package unnamed;

import android.media.MediaPlayer;
import android.widget.VideoView;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoView videoView;
    public final int positionMs;

    public PreparedListener(VideoView videoView, int positionMs) {
        this.videoView = videoView;
        this.positionMs = positionMs;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        videoView.seekTo(positionMs);
        videoView.start();
    }
}
