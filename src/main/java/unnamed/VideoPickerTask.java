/*
 * The intent depends on the "files" and "single" params and on whether the system photo picker
 * exists: a document picker, the system photo picker, or a resolved picker activity. Callbacks are
 * stored on the editor before launch with request code 9523 and cleared again if starting the
 * activity throws.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.provider.MediaStore;

import com.elrelor.veditor.AndroidEditor;

/**
 * Mode 0 launches a video picker and returns Unit once the activity has started. Any
 * other mode passes the params and callbacks to the editor's timeline task.
 */
public final class VideoPickerTask implements Task {
    public final int mode;
    public final AndroidEditor editor;
    public final Params args;
    public final Callbacks callbacks;

    public VideoPickerTask(AndroidEditor editor, Params args, Callbacks callbacks, int mode) {
        this.mode = mode;
        this.editor = editor;
        this.args = args;
        this.callbacks = callbacks;
    }

    @Override
    public final Object call() {
        Callbacks callbacks = this.callbacks;
        Params params = this.args;
        AndroidEditor androidEditor = this.editor;
        switch (this.mode) {
            case 0:
                Activity activity = androidEditor.activity;
                // A non-null pickerCallbacks means a pick is already pending, so a second launch
                // fails rather than replacing the earlier callbacks.
                if (androidEditor.pickerCallbacks != null) {
                    throw new VideoLoadException("Could not load the selected video.");
                }
                Intent intent;
                int sdkInt = Build.VERSION.SDK_INT;
                // The system photo picker is available on API 33+ or on API 30+ with extension version 2
                int pickImagesMaxLimit;
                // Without the system picker the limit is Integer.MAX_VALUE, so it never lowers the
                // later min with the requested maximum.
                if (sdkInt >= 33 || (sdkInt >= 30 && ActivityUtils.getExtensionVersion() >= 2)) {
                    pickImagesMaxLimit = MediaStore.getPickImagesMaxLimit();
                } else {
                    pickImagesMaxLimit = Integer.MAX_VALUE;
                }
                if (sdkInt >= 33 || (sdkInt >= 30 && ActivityUtils.getExtensionVersion() >= 2)) {
                    MediaStore.getPickImagesMaxLimit();
                }
                if (sdkInt >= 33 || (sdkInt >= 30 && ActivityUtils.getExtensionVersion() >= 2)) {
                    MediaStore.getPickImagesMaxLimit();
                }
                // "files" takes precedence over "single". A missing or non-Boolean param counts as
                // false, because only Boolean.TRUE matches.
                if (MathUtils.areEqual(params.get("files"), Boolean.TRUE)) {
                    String[] mimeTypes = {"video/*", "video/quicktime"};
                    intent = new Intent("android.intent.action.OPEN_DOCUMENT").putExtra("android.intent.extra.MIME_TYPES", mimeTypes)
                            .putExtra("android.intent.extra.ALLOW_MULTIPLE", true).setType("*/*");
                } else {
                    if (MathUtils.areEqual(params.get("single"), Boolean.TRUE)) {
                        // A single pick uses the system picker opened with launch tab 1.
                        if (Build.VERSION.SDK_INT >= 33 || (Build.VERSION.SDK_INT >= 30 && ActivityUtils.getExtensionVersion() >= 2)) {
                            intent = new Intent("android.provider.action.PICK_IMAGES");
                            intent.setType("video/*");
                            intent.putExtra("android.provider.extra.PICK_IMAGES_LAUNCH_TAB", 1);
                        } else if (ActivityUtils.resolvePickerActivity(activity) != null) {
                            ResolveInfo pickerActivity = ActivityUtils.resolvePickerActivity(activity);
                            if (pickerActivity == null) {
                                Checks.error("Required value was null.");
                                return null;
                            }
                            ActivityInfo activityInfo = pickerActivity.activityInfo;
                            intent = new Intent("androidx.activity.result.contract.action.PICK_IMAGES");
                            intent.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name);
                            intent.setType("video/*");
                            intent.putExtra("androidx.activity.result.contract.extra.PICK_IMAGES_LAUNCH_TAB", 1);
                        } else {
                            intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                            intent.setType("video/*");
                            if (intent.getType() == null) {
                                intent.setType("*/*");
                                intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*", "video/*"});
                            }
                        }
                    } else {
                        int maxItems;
                        // A maximum of Integer.MAX_VALUE is used without the system picker, and
                        // the MediaStore limit otherwise; anything 1 or below is rejected.
                        if (sdkInt < 33 && (sdkInt < 30 || ActivityUtils.getExtensionVersion() < 2)) {
                            maxItems = Integer.MAX_VALUE;
                        } else {
                            maxItems = MediaStore.getPickImagesMaxLimit();
                        }
                        if (maxItems <= 1) {
                            Requirements.throwIllegalArgument("Max items must be higher than 1");
                            return null;
                        }
                        if (Build.VERSION.SDK_INT >= 33 || (Build.VERSION.SDK_INT >= 30 && ActivityUtils.getExtensionVersion() >= 2)) {
                            intent = new Intent("android.provider.action.PICK_IMAGES");
                            intent.setType("video/*");
                            // Both operands come from MediaStore here, so a limit of 100 gives
                            // 100, and the result must lie between 2 and that limit.
                            int maxPick = Math.min(maxItems, pickImagesMaxLimit);
                            if (maxPick <= 1 || maxPick > MediaStore.getPickImagesMaxLimit()) {
                                Requirements.throwIllegalArgument("Max items must be greater than 1 and lesser than or equal to MediaStore.getPickImagesMaxLimit()");
                                return null;
                            }
                            intent.putExtra("android.provider.extra.PICK_IMAGES_MAX", maxPick);
                            intent.putExtra("android.provider.extra.PICK_IMAGES_LAUNCH_TAB", 1);
                            intent.putExtra("android.provider.extra.PICK_IMAGES_IN_ORDER", false);
                        } else if (ActivityUtils.resolvePickerActivity(activity) == null) {
                            intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                            intent.setType("video/*");
                            intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", true);
                            if (intent.getType() == null) {
                                intent.setType("*/*");
                                intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*", "video/*"});
                            }
                        } else {
                            ResolveInfo pickerActivity = ActivityUtils.resolvePickerActivity(activity);
                            if (pickerActivity == null) {
                                Checks.error("Required value was null.");
                                return null;
                            }
                            ActivityInfo activityInfo = pickerActivity.activityInfo;
                            intent = new Intent("androidx.activity.result.contract.action.PICK_IMAGES");
                            intent.setClassName(activityInfo.applicationInfo.packageName, activityInfo.name);
                            intent.setType("video/*");
                            // Neither operand comes from MediaStore on this branch, so both are
                            // Integer.MAX_VALUE and so is maxPick.
                            int maxPick = Math.min(maxItems, pickImagesMaxLimit);
                            if (maxPick <= 1) {
                                Requirements.throwIllegalArgument("Max items must be greater than 1");
                                return null;
                            }
                            intent.putExtra("androidx.activity.result.contract.extra.PICK_IMAGES_MAX", maxPick);
                            intent.putExtra("androidx.activity.result.contract.extra.PICK_IMAGES_LAUNCH_TAB", 1);
                            intent.putExtra("androidx.activity.result.contract.extra.PICK_IMAGES_IN_ORDER", false);
                        }
                    }
                }
                // A non-null value here makes the pending-pick check above refuse another launch,
                // which is why a failed start resets it to null.
                androidEditor.pickerCallbacks = callbacks;
                try {
                    activity.startActivityForResult(intent, 9523);
                } catch (Exception e) {
                    androidEditor.pickerCallbacks = null;
                    throw new VideoLoadException("Could not load the selected video.");
                }
                return kotlin.Unit.INSTANCE;
            default:
                // Params and callbacks pass to the editor unchanged and no picker is launched.
                androidEditor.runTimelineTask(params, callbacks);
                return kotlin.Unit.INSTANCE;
        }
    }
}
