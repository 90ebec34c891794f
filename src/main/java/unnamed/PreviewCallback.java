/*
 * Passes a worker reply on to the caller's result. A successful reply is treated as an export plan
 * and starts the export, while errors and unimplemented calls go straight through unchanged.
 */
package unnamed;

import com.elrelor.veditor.AndroidEditor;

/**
 * Receives the export plan built on the worker and starts the export on the main thread.
 */
public final class PreviewCallback implements Result {
    public final AndroidEditor editor;
    public final Params call;
    public final Result result;
    public final boolean preview;

    public PreviewCallback(AndroidEditor editor, Params call, Result result, boolean preview) {
        this.editor = editor;
        this.call = call;
        this.result = result;
        this.preview = preview;
    }

    @Override
    public void success(Object plan) {
        // The catch sends any exception from the ExportPlan cast or from startExport to
        // reportError, so the same result still gets an answer.
        try {
            AndroidEditor.startExport(editor, call, result, (ExportPlan) plan, preview);
        } catch (Exception e) {
            AndroidEditor.reportError(result, e);
        }
    }

    @Override
    public void error(String code, String message, Object details) {
        result.error(code, message, details);
    }

    @Override
    public void notImplemented() {
        result.notImplemented();
    }
}
