package unnamed;

import com.elrelor.veditor.AndroidEditor;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * kind 0: arg is a finished export file; returns {path, duration_ms}. kind 1: arg is a list of
 * URIs to import. kind 2: arg is the Params of a worker query.
 */
public final class TimelineTask implements Task {
    public final AndroidEditor editor;
    public final Object arg;
    public final int kind;

    public TimelineTask(AndroidEditor editor, Object arg, int kind) {
        this.editor = editor;
        this.arg = arg;
        this.kind = kind;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 0: {
                File file = (File) arg;
                LinkedHashMap<String, Object> exported = new LinkedHashMap<>();
                exported.put("path", file.getPath());
                exported.put("duration_ms", editor.probeMedia(file).durationMs);
                return exported;
            }
            case 1:
                return editor.importMediaFiles((List) arg);
            default:
                return AndroidEditor.handleCall(editor, (Params) arg);
        }
    }
}
