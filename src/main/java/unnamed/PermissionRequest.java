package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.elrelor.veditor.AndroidEditor;

/**
 * A permission request waiting for the dialog's answer (request 9524). When any of the asked
 * permissions is granted the task runs; otherwise the call fails with the type's message, and a
 * denial the system will not ask about again is remembered so later calls fail at once.
 */
public final class PermissionRequest implements PendingAction {
    public final AndroidEditor editor;
    public final String permission;
    public final PermissionType type;
    public final Task onGranted;
    public final Callbacks callbacks;
    public final String[] permissions;

    public PermissionRequest(AndroidEditor editor, String permission, PermissionType type, Task onGranted, Callbacks callbacks, String[] permissions) {
        this.editor = editor;
        this.permission = permission;
        this.type = type;
        this.onGranted = onGranted;
        this.callbacks = callbacks;
        this.permissions = permissions;
    }

    @Override
    public void resume() {
        Activity activity = editor.activity;
        for (String asked : permissions) {
            if (activity.checkSelfPermission(asked) == PackageManager.PERMISSION_GRANTED) {
                try {
                    onGranted.call();
                } catch (Throwable e) {
                    AndroidEditor.reportError(callbacks, e);
                }
                return;
            }
        }
        if (!activity.shouldShowRequestPermissionRationale(permission)) {
            editor.permissionPrefs.edit().putBoolean(permission, true).apply();
        }
        AndroidEditor.reportError(callbacks, new VideoLoadException(type.message));
    }
}
