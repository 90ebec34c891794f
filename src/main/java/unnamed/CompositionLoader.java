package unnamed;

import com.elrelor.veditor.AndroidEditor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a clip preview's composition from its document on the editor's worker (as a preview
 * plan without HDR) and hands it to the callback on the main thread.
 */
public final class CompositionLoader {
    public final AndroidEditor editor;

    public CompositionLoader(AndroidEditor editor) {
        this.editor = editor;
    }

    public void load(String source, CompositionLoadCallback callback) {
        Task task = () -> {
            try {
                return editor.buildExportPlan(new JSONObject(source), true, false).composition;
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        };
        editor.worker.execute(new TaskRunner(task, editor, callback));
    }
}
