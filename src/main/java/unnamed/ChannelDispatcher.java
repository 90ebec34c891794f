/*
 * Routes calls from several callback interfaces to one stored delegate, with the integer kind
 * choosing the branch wherever a method has more than one. Each method casts delegate to the type
 * it needs, so a dispatcher must be built with a kind and delegate type that match the interface
 * it is used through; a mismatch fails with ClassCastException on the first call. The largest
 * path, onMethodCall, maps editor channel method names onto an AndroidEditor: some are answered at
 * once, some are queued on its worker executor, and some first go through a permission request.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.core.content.FileProvider;

import com.elrelor.veditor.AndroidEditor;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChannelDispatcher implements MethodHandler, EventPoster, ViewMatcher, TimestampConverter, ListenerEvent, ValueConsumer, ReplyHandler {
    /**
     * Selects the branch in accept, dispatchTo and writeSlice; every other method ignores it.
     */
    public final int kind;
    /**
     * Target of every method; its runtime type must match the cast used by that method or branch.
     */
    public final Object delegate;

    /**
     * Fixes kind at 13 and keeps only the controller as delegate.
     */
    public ChannelDispatcher(PlaybackController controller, PlaybackState state) {
        this.kind = 13;
        this.delegate = controller;
    }

    public ChannelDispatcher(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public void handleReply(Object message) {
        // Two levels of unwrapping: the delegate is a dispatcher, and that dispatcher's own
        // delegate is the ListenerSet told the outcome.
        ChannelDispatcher dispatcher = (ChannelDispatcher) this.delegate;
        boolean handled = false;
        // A null reply, a missing "handled" key or a value that cannot be read as a boolean all
        // leave handled false, and the listeners are still notified.
        if (message != null) {
            try {
                handled = ((JSONObject) message).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((ListenerSet) dispatcher.delegate).onHandled(handled);
    }

    @Override
    public void postEvent(QueuedEvent event) {
        // The event is wrapped in a DispatchTask of kind 24 together with the queue and handed to
        // the queue's executor, which decides where and when it runs.
        EventQueue queue = ((EventSource) this.delegate).queue;
        queue.executor.execute(new DispatchTask(24, queue, event));
    }

    @Override
    public void accept(Object obj) {
        // Kind 21 feeds a StateSink; every other kind, including any unlisted one, assumes a
        // ResultSink delegate.
        switch (this.kind) {
            case 21:
                ((StateSink) this.delegate).update((StateValue) obj);
                return;
            default:
                ((ResultSink) this.delegate).deliver((ResultValue) obj);
                return;
        }
    }

    @Override
    public void dispatchTo(Object obj) {
        // Here delegate is the payload and obj is the listener; kinds 4 through 11 each call one
        // PlayerListener method, and any other kind falls to the controller branch.
        switch (this.kind) {
            case 4:
                ((PlayerListener) obj).onStateChanged((StateInfo) this.delegate);
                return;
            case 5:
                ((PlayerListener) obj).onAttributesChanged((AttributesInfo) this.delegate);
                return;
            case 6:
                ((PlayerListener) obj).onTracksChanged((TrackInfo) this.delegate);
                return;
            case 7:
                ((PlayerListener) obj).onPositionChanged((PositionInfo) this.delegate);
                return;
            // Unlike the other kinds, the state is read from the wrapped player when the dispatch
            // happens, not taken from a stored payload.
            case 8:
                ((PlayerListener) obj).onStateChanged(((PlayerWrapper) this.delegate).player.state);
                return;
            case 9:
                ((PlayerListener) obj).onMetadataChanged((MetadataInfo) this.delegate);
                return;
            case 10:
                ((PlayerListener) obj).onItemsChanged((List) this.delegate);
                return;
            case 11:
                ((PlayerListener) obj).onSizeChanged((SizeInfo) this.delegate);
                return;
            default:
                PlaybackController controller = (PlaybackController) this.delegate;
                PlaybackListener listener = (PlaybackListener) obj;
                controller.getClass();
                listener.getClass();
                return;
        }
    }

    @Override
    public boolean matchesAnyClass(View view) {
        // An empty class array returns false; the first class the view is an instance of,
        // superclass or interface included, ends the scan.
        for (Class cls : (Class[]) this.delegate) {
            if (cls.isInstance(view)) {
                return true;
            }
        }
        return false;
    }

    public void writeSlice(long position, ByteBufferReader buffer) {
        // Kinds 15 and 20 both use consumeSei, the first with a CaptionParser's outputs and the
        // second with a SeiParser's; any other kind passes a SeiParser's outputs to
        // consumeCaptionData.
        switch (this.kind) {
            case 15:
                ActivityUtils.consumeSei(position, buffer, ((CaptionParser) this.delegate).outputs);
                return;
            case 20:
                ActivityUtils.consumeSei(position, buffer, ((SeiParser) this.delegate).outputs);
                return;
            default:
                ActivityUtils.consumeCaptionData(position, buffer, ((SeiParser) this.delegate).outputs);
                return;
        }
    }

    @Override
    public long timeToIndex(long timeUs) {
        StreamInfo streamInfo = (StreamInfo) this.delegate;
        // Multiplies by sampleRate before dividing by 1000000, then clamps to the last sample:
        // with sampleRate 44100, 500000 gives 22050; with totalSamples 10000, a result past the
        // end becomes 9999, and a negative time becomes 0.
        return TimeUtils.constrainValue((timeUs * streamInfo.sampleRate) / 1000000L, 0L, streamInfo.totalSamples - 1L);
    }

    @Override
    public void onMethodCall(Params params, Callbacks result) {
        AndroidEditor editor = (AndroidEditor) this.delegate;
        // A null params throws NullPointerException here, before the try block, so it reaches the
        // caller instead of being reported through result.
        params.getClass();
        String method = params.method;
        Activity activity = editor.activity;
        try {
            // Each case confirms with equals after the hash matches, since different strings can
            // share a hash; a name that matches no case breaks out to notImplemented.
            switch (method.hashCode()) {
                case -1875328984:
                    if (method.equals("proxyPause")) {
                        // Each of the four proxy commands passes its own method name to
                        // editor.proxy and answers at once with whatever that returns.
                        result.success(editor.proxy.handleCommand(method));
                        return;
                    }
                    break;
                case -1858499879:
                    if (method.equals("pickVideos")) {
                        // The picker task is handed to requestPermission, which decides
                        // whether and when it runs.
                        editor.requestPermission(PermissionType.VIDEO, result, new VideoPickerTask(editor, params, result, 0));
                        return;
                    }
                    break;
                case -1792645716:
                    if (method.equals("timelineFrame")) {
                        // This and the other worker-bound names queue a TimelineTask on
                        // editor.worker along with result; this method never answers the call on
                        // that path.
                        TimelineTask task = new TimelineTask(editor, params, 2);
                        editor.worker.execute(new TaskRunner(task, editor, result));
                        return;
                    }
                    break;
                case -1402292369:
                    if (method.equals("audioOverview")) {
                        TimelineTask task = new TimelineTask(editor, params, 2);
                        editor.worker.execute(new TaskRunner(task, editor, result));
                        return;
                    }
                    break;
                case -1385827707:
                    if (method.equals("previewFrame")) {
                        TimelineTask task = new TimelineTask(editor, params, 2);
                        editor.worker.execute(new TaskRunner(task, editor, result));
                        return;
                    }
                    break;
                case -1289153612:
                    if (method.equals("export")) {
                        // Below API level 29, export first goes through a SAVE_VIDEO permission
                        // request, using a VideoPickerTask built with 1 where pickVideos uses 0;
                        // from 29 on it calls runTimelineTask directly, as preview does.
                        if (Build.VERSION.SDK_INT < 29) {
                            editor.requestPermission(PermissionType.SAVE_VIDEO, result, new VideoPickerTask(editor, params, result, 1));
                            return;
                        } else {
                            editor.runTimelineTask(params, result);
                            return;
                        }
                    }
                    break;
                case -1184795739:
                    if (method.equals("import")) {
                        TimelineTask task = new TimelineTask(editor, params, 2);
                        editor.worker.execute(new TaskRunner(task, editor, result));
                        return;
                    }
                    break;
                case -372024179:
                    if (method.equals("openSettings")) {
                        // Opens the system app-details screen via a package: URI built from this
                        // package's name, and answers null right after starting it without waiting
                        // on the user.
                        StringBuilder sb = new StringBuilder("package:");
                        sb.append(activity.getPackageName());
                        activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.parse(sb.toString())));
                        result.success(null);
                        return;
                    }
                    break;
                case -318184504:
                    if (method.equals("preview")) {
                        editor.runTimelineTask(params, result);
                        return;
                    }
                    break;
                case 3108362:
                    if (method.equals("edit")) {
                        TimelineTask task = new TimelineTask(editor, params, 2);
                        editor.worker.execute(new TaskRunner(task, editor, result));
                        return;
                    }
                    break;
                case 109400031:
                    if (method.equals("share")) {
                        // All paths are canonicalized before comparing, so symlinks and ..
                        // segments are resolved: a path such as Exports/../other.mp4 ends up with
                        // the files directory as parent and is refused.
                        File exportsDir = new File(activity.getFilesDir(), "Exports").getCanonicalFile();
                        Object path = params.argument("path");
                        // A missing path argument becomes an IllegalArgumentException, which the
                        // catch below turns into an error reply.
                        if (path == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }
                        File sharedFile = new File((String) path).getCanonicalFile();
                        File projectsDir = new File(activity.getFilesDir(), "Journal/Projects").getCanonicalFile();
                        String name = sharedFile.getName();
                        name.getClass();
                        // Project files may only be shared from inside the projects directory.
                        boolean isProject = name.endsWith(".veditor.json")
                                && sharedFile.toPath().startsWith(projectsDir.toPath());
                        // Passes only if the file sits directly in Exports or is a project file
                        // anywhere under the projects tree, and in both cases is an existing
                        // regular file; a file in a subfolder of Exports is refused.
                        if ((!MathUtils.areEqual(sharedFile.getParentFile(), exportsDir) && !isProject)
                                || !sharedFile.isFile()) {
                            throw new IllegalArgumentException("Failed requirement.");
                        }
                        // The URI comes from the FileProvider registered under the package name
                        // plus .exports, and the read grant lets the receiving app open it;
                        // projects go out as JSON, everything else as MP4.
                        String authority = activity.getPackageName() + ".exports";
                        Uri uri = FileProvider.getUriForFile(activity, authority, sharedFile);
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType(isProject ? "application/json" : "video/mp4");
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        activity.startActivity(Intent.createChooser(intent, null));
                        result.success(null);
                        return;
                    }
                    break;
                case 113158492:
                    if (method.equals("hasAudio")) {
                        TimelineTask task = new TimelineTask(editor, params, 2);
                        editor.worker.execute(new TaskRunner(task, editor, result));
                        return;
                    }
                    break;
                case 370546570:
                    if (method.equals("audioDuration")) {
                        TimelineTask task = new TimelineTask(editor, params, 2);
                        editor.worker.execute(new TaskRunner(task, editor, result));
                        return;
                    }
                    break;
                case 446323403:
                    if (method.equals("requestAudioAccess")) {
                        // Audio access uses its own task, which needs only the result, not the
                        // params.
                        editor.requestPermission(PermissionType.AUDIO, result, new AudioAccessTask(result));
                        return;
                    }
                    break;
                case 1330532588:
                    if (method.equals("thumbnail")) {
                        TimelineTask task = new TimelineTask(editor, params, 2);
                        editor.worker.execute(new TaskRunner(task, editor, result));
                        return;
                    }
                    break;
                case 1441314609:
                    if (method.equals("importAudio")) {
                        TimelineTask task = new TimelineTask(editor, params, 2);
                        editor.worker.execute(new TaskRunner(task, editor, result));
                        return;
                    }
                    break;
                case 1454542381:
                    if (method.equals("exportLongEdge")) {
                        TimelineTask task = new TimelineTask(editor, params, 2);
                        editor.worker.execute(new TaskRunner(task, editor, result));
                        return;
                    }
                    break;
                case 1621940872:
                    if (method.equals("proxyCancel")) {
                        result.success(editor.proxy.handleCommand(method));
                        return;
                    }
                    break;
                case 2055238715:
                    if (method.equals("proxyResume")) {
                        result.success(editor.proxy.handleCommand(method));
                        return;
                    }
                    break;
                case 2097183744:
                    if (method.equals("proxyStatus")) {
                        result.success(editor.proxy.handleCommand(method));
                        return;
                    }
                    break;
            }
            // Reached only after a break, that is when no case both hashes and equals the method
            // name.
            result.notImplemented();
        } catch (Exception e) {
            // Any exception from a branch, including IOException from getCanonicalFile and the
            // share checks, becomes an error reply instead of propagating.
            AndroidEditor.reportError(result, e);
        }
    }
}
