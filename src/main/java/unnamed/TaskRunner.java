package unnamed;

import com.elrelor.veditor.AndroidEditor;

/**
 * Runs a task on the worker and replies on the main thread: success with the task's value, or
 * AndroidEditor.reportError for anything it throws.
 */
public final class TaskRunner implements Runnable {
    public final Task task;
    public final AndroidEditor editor;
    public final Result result;

    public TaskRunner(Task task, AndroidEditor editor, Result result) {
        this.task = task;
        this.editor = editor;
        this.result = result;
    }

    @Override
    public void run() {
        Object value;
        try {
            value = task.call();
        } catch (Throwable error) {
            editor.mainHandler.post(() -> AndroidEditor.reportError(result, error));
            return;
        }
        editor.mainHandler.post(() -> result.success(value));
    }
}
