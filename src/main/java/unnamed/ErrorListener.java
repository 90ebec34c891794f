package unnamed;

import android.app.Dialog;
import android.media.MediaPlayer;

/**
 * A playback error closes the preview dialog; its DismissListener then cleans up.
 */
public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final Dialog dialog;

    public ErrorListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        dialog.dismiss();
        return true;
    }
}
