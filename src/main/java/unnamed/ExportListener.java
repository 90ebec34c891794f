package unnamed;

import com.elrelor.veditor.AndroidEditor;

import java.io.File;

/**
 * The Transformer's listener, called on the main thread. kind 0 is an export or preview started
 * by AndroidEditor.startExport; kind 1 is a proxy conversion run by MediaProxy.
 */
public final class ExportListener {
    public final int kind;
    public final AndroidEditor editor;
    public final ExportPlan plan;
    public final Params call;
    public final Result result;
    public final File file;
    public final boolean preview;
    public final MediaProxy proxy;
    public final ActiveEntry entry;

    public ExportListener(AndroidEditor editor, ExportPlan plan, Params call, Result result, File file, boolean preview) {
        this.kind = 0;
        this.editor = editor;
        this.plan = plan;
        this.call = call;
        this.result = result;
        this.file = file;
        this.preview = preview;
        this.proxy = null;
        this.entry = null;
    }

    public ExportListener(MediaProxy proxy, ActiveEntry entry) {
        this.kind = 1;
        this.editor = null;
        this.plan = null;
        this.call = null;
        this.result = null;
        this.file = null;
        this.preview = false;
        this.proxy = proxy;
        this.entry = entry;
    }

    public void onCompleted(Composition composition, ExportOutcome outcome) {
        if (kind == 1) {
            proxy.finish(entry, true);
            return;
        }
        editor.clearExportState();
        AndroidEditor.handlePreview(editor, call, result, file, preview);
    }

    public void onError(Composition composition, ExportOutcome outcome, ExportFailure error) {
        if (kind == 1) {
            proxy.finish(entry, false);
            return;
        }
        editor.clearExportState();
        file.delete();
        // The same rule as a failed start: an HDR export that was not cancelled is retried in SDR.
        if (plan.hdrColor != null && !editor.exportCancelled) {
            AndroidEditor.retryWithSdr(file, call, editor, result);
        } else {
            AndroidEditor.reportError(result, error);
        }
    }
}
