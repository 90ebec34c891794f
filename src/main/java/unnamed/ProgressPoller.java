package unnamed;

import com.elrelor.veditor.AndroidEditor;

/**
 * Polls the running export on the main thread and sends "exportProgress" whenever the percent
 * changes. It stops once the editor no longer holds this poller or this transformer.
 */
public final class ProgressPoller implements Runnable {
    public final AndroidEditor editor;
    public final Transformer transformer;
    public final ProgressState state;
    public int lastPercent;

    public ProgressPoller(AndroidEditor editor, Transformer transformer, ProgressState state) {
        this.editor = editor;
        this.transformer = transformer;
        this.state = state;
        // startExport has already sent the starting value.
        this.lastPercent = state.progress;
    }

    @Override
    public void run() {
        if (editor.progressPoller != this || editor.transformer != transformer) {
            return;
        }
        transformer.getProgress(state);
        int percent = state.progress;
        if (percent != lastPercent) {
            lastPercent = percent;
            editor.methodChannel.invokeMethod("exportProgress", percent, null);
        }
        editor.mainHandler.postDelayed(this, 250L);
    }
}
