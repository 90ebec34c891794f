/*
 * Hosts the Flutter engine: creates the AndroidEditor, registers the workspace channel and a
 * clip-preview view factory, and routes picker results and permission results back to that editor.
 * Both handlers act only when editor exists and the request code matches; other activity results
 * go to the superclass.
 */
package com.elrelor.veditor;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.transformer.CompositionPlayer;
import androidx.media3.ui.PlayerView;

import unnamed.BaseActivity;
import unnamed.BinaryMessenger;
import unnamed.Callbacks;
import unnamed.ChannelHandler;
import unnamed.CheckoutStore;
import unnamed.ClipPreview;
import unnamed.CompositionLoader;
import unnamed.EmptyEffects;
import unnamed.IntIterator;
import unnamed.IntRange;
import unnamed.Checks;
import unnamed.MathUtils;
import unnamed.PendingAction;
import unnamed.TaskRunner;
import unnamed.TimelineTask;

public final class MainActivity extends BaseActivity {
    public static final int startValue = 0;
    public AndroidEditor editor;

    @Override
    public final void configureFlutterEngine(BinaryMessenger messenger) {
        editor = new AndroidEditor(this, messenger);
        messenger.setMessageHandler("vn.it36.veditor/workspace", new ChannelHandler(getSharedPreferences("workspace", 0), this, new CheckoutStore(this), 1));
        CompositionLoader loader = new CompositionLoader(editor);
        // Each preview view gets its own channel named after its view id; a document argument
        // selects a CompositionPlayer, otherwise an ExoPlayer is used, and a missing positionMs
        // starts at 0.
        messenger.registerViewFactory("vn.it36.veditor/clip-preview", (context, id, args) -> {
            Map map = (Map) args;
            String document = map != null ? (String) map.get("document") : null;
            Number position = map != null ? (Number) map.get("positionMs") : null;
            ClipPreview preview = new ClipPreview(new PlayerView(context), document != null ? new CompositionPlayer(context) : new ExoPlayer(context),
                    document, position != null ? position.longValue() : 0L);
            messenger.setMessageHandler("vn.it36.veditor/clip-preview/" + id, new ChannelHandler(preview, loader, map, 0));
            return preview.view;
        });
    }

    /**
     * Returns the absolute path of parent/name, creating it if needed; if the path is not a
     * directory and cannot be created, Checks.fail is called.
     */
    public static String ensureSubdir(File parent, String name) {
        File dir = new File(parent, name);
        if (dir.isDirectory() || dir.mkdirs()) {
            return dir.getAbsolutePath();
        }
        Checks.fail("Check failed.");
        return null;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        List uris;
        AndroidEditor androidEditor = this.editor;
        if (androidEditor != null && requestCode == 9523) {
            // Callbacks are cleared before use so each pick is answered once; a result with no
            // pending callbacks is dropped.
            Callbacks callbacks = androidEditor.pickerCallbacks;
            if (callbacks == null) {
                return;
            }
            androidEditor.pickerCallbacks = null;
            List list = EmptyEffects.INSTANCE;
            // A cancelled pick or a missing intent is answered with an empty list.
            if (resultCode != RESULT_OK || data == null) {
                callbacks.success(list);
                return;
            }
            ClipData clipData = data.getClipData();
            // A single pick arrives through getData; multiple picks arrive as ClipData items,
            // whose null URIs are skipped.
            if (clipData == null) {
                Uri uri = data.getData();
                uris = uri != null ? MathUtils.listOf(uri) : list;
            } else {
                IntRange range = MathUtils.until(0, clipData.getItemCount());
                ArrayList picked = new ArrayList();
                uris = picked;
                IntIterator it = (IntIterator) range.iterator();
                while (it.hasNext) {
                    Uri uri = clipData.getItemAt(it.nextInt()).getUri();
                    if (uri != null) {
                        picked.add(uri);
                    }
                }
            }
            // The chosen URIs are handed to the editor's worker as a TimelineTask, with the saved
            // callbacks passed along.
            TimelineTask task = new TimelineTask(androidEditor, uris, 1);
            androidEditor.worker.execute(new TaskRunner(task, androidEditor, callbacks));
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PendingAction pending;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndroidEditor androidEditor = this.editor;
        if (androidEditor != null && requestCode == 9524) {
            // The pending action is cleared before resume runs, so a later result cannot run it
            // again.
            pending = androidEditor.pendingPermission;
            androidEditor.pendingPermission = null;
        } else {
            pending = null;
        }
        if (pending != null) {
            pending.resume();
        }
    }
}
