package unnamed;

import com.elrelor.veditor.AndroidEditor;

import org.json.JSONObject;

public final class ParamsTask implements Task {
    public final AndroidEditor editor;
    public final JSONObject document;
    public final boolean preview;
    public final Params call;

    public ParamsTask(AndroidEditor editor, JSONObject document, boolean preview, Params call) {
        this.editor = editor;
        this.document = document;
        this.preview = preview;
        this.call = call;
    }

    @Override
    public Object call() {
        // The SDR retry sets sdrFallback, which forbids HDR output.
        boolean allowHdr = !Boolean.TRUE.equals(call.argument("sdrFallback"));
        return editor.buildExportPlan(document, preview, allowHdr);
    }
}
