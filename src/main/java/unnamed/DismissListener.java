package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.VideoView;

import com.elrelor.veditor.AndroidEditor;

import java.io.File;

/**
 * Stops the preview playback and deletes the temporary preview file when its dialog closes.
 */
public final class DismissListener implements DialogInterface.OnDismissListener {
    public final VideoView videoView;
    public final File file;
    public final AndroidEditor editor;
    public final Dialog dialog;

    public DismissListener(VideoView videoView, File file, AndroidEditor editor, Dialog dialog) {
        this.videoView = videoView;
        this.file = file;
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        videoView.stopPlayback();
        file.delete();
        if (editor.previewDialog == dialog) {
            editor.previewDialog = null;
        }
    }
}
