/*
 * Bridges a platform method channel to Android media work for a video editor: frame grabs, media
 * import and probing, timeline edits through a native library, and building and starting exports.
 * handleCall answers the quick calls by method name and returns a serializable value. Export and
 * preview work goes through runTimelineTask onto the single worker thread; buildExportPlan turns
 * the timeline document into an ExportPlan, and startExport hands it to a Transformer. The fields
 * transformer, outputFile and progressPoller mark one export in progress and are reset together by
 * clearExportState. probeMedia caches VideoInfo per file in an LRU cache that the frame, import
 * and plan code all read; files with the mov extension are probed and converted by
 * AndroidSourceDecoder, and the rest are read with MediaMetadataRetriever and the proxy.
 */
package com.elrelor.veditor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.LruCache;
import android.util.Pair;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ProgressPoller;
import unnamed.IntIterator;
import unnamed.ClippingBuilderWrapper;
import unnamed.Callbacks;
import unnamed.IntRange;
import unnamed.ClippingProperties;
import unnamed.OverlayEffects;
import unnamed.LiveConfigBuilder;
import unnamed.Result;
import unnamed.StringUtils;
import unnamed.TrackWrapper;
import unnamed.ExportListener;
import unnamed.LiveConfiguration;
import unnamed.OverlayCoords;
import unnamed.Task;
import unnamed.MathUtils;
import unnamed.ProgressState;
import unnamed.MediaItemSource;
import unnamed.MimeTypes;
import unnamed.TimelineBuilder;
import unnamed.DefaultTrack;
import unnamed.Composition;
import unnamed.TransformerBuilder;
import unnamed.ActivityUtils;
import unnamed.ChannelDispatcher;
import unnamed.TaskRunner;
import unnamed.MediaItem;
import unnamed.EmptyState;
import unnamed.Transformer;
import unnamed.PermissionRequest;
import unnamed.TimeRange;
import unnamed.KeyValue;
import unnamed.Checks;
import unnamed.EditedItemBuilder;
import unnamed.EncoderSettings;
import unnamed.TimelineTask;
import unnamed.MediaProxy;
import unnamed.SessionConfig;
import unnamed.DismissListener;
import unnamed.SequenceSegment;
import unnamed.EmptyEffects;
import unnamed.PreparedListener;
import unnamed.ProbeResult;
import unnamed.PlaybackDefaults;
import unnamed.EmptyMap;
import unnamed.ErrorListener;
import unnamed.BinaryMessenger;
import unnamed.ParamsTask;
import unnamed.EffectConfig;
import unnamed.Failure;
import unnamed.AudioCompressor;
import unnamed.OverlayTransition;
import unnamed.Resolution;
import unnamed.FileUtils;
import unnamed.SegmentSource;
import unnamed.ExportFactory;
import unnamed.TransitionEffect;
import unnamed.MapUtils;
import unnamed.DefaultEncoderFactory;
import unnamed.OverlaySettings;
import unnamed.CopiedFile;
import unnamed.Requirements;
import unnamed.VideoLoadException;
import unnamed.FormatInfo;
import unnamed.VideoInfo;
import unnamed.JsonUtils;
import unnamed.FileOps;
import unnamed.PermissionType;
import unnamed.CacheKey;
import unnamed.Closeables;
import unnamed.TimeUtils;
import unnamed.ImageUtils;
import unnamed.ExportPlan;
import unnamed.ArrayUtils;
import unnamed.OverlayItem;
import unnamed.CollectionUtils;
import unnamed.SequenceList;
import unnamed.PreviewCallback;
import unnamed.TextCharsets;
import unnamed.ColorInfo;
import unnamed.ClippingBuilder;
import unnamed.Params;

public final class AndroidEditor {
    public static final int STABILITY;
    /**
     * Non-null while a runtime permission request is outstanding. requestPermission refuses to
     * start a second request while it is set, and clears it again if issuing the request throws.
     */
    public PermissionRequest pendingPermission;
    public Callbacks pickerCallbacks;
    /**
     * Holds the export currently running. startExport sets it and clearExportState resets it.
     * While it is non-null, runTimelineTask and startExport both refuse new work with a
     * VideoLoadException.
     */
    public Transformer transformer;
    /**
     * Runnable posted on mainHandler for non-preview exports only. clearExportState removes its
     * pending callbacks so it stops after the export state is cleared.
     */
    public ProgressPoller progressPoller;
    /**
     * The full-screen player dialog currently shown, if any. showVideoDialog dismisses it before
     * creating and storing a replacement.
     */
    public Dialog previewDialog;
    /**
     * Destination of the running transformer. It is set and cleared together with transformer.
     */
    public File outputFile;
    /**
     * Volatile so that a write from one thread is seen by the export failure path on another. When
     * set, startExport rethrows a start failure instead of retrying in SDR.
     */
    public volatile boolean exportCancelled;
    public final Activity activity;
    /**
     * Single-thread executor, so tasks submitted by runTimelineTask and handlePreview run one at a
     * time in submission order, off the main thread.
     */
    public final ExecutorService worker;
    public final ExecutorService exportExecutor;
    /**
     * Maps CacheKey (length, last-modified time, absolute path) to VideoInfo, with at most 96
     * entries. A file rewritten on disk gets a new key and is probed again.
     */
    public final LruCache metadataCache;
    /**
     * Posts work to the main looper; used for the export progress poller and given to the proxy.
     */
    public final Handler mainHandler;
    public final MediaProxy proxy;
    public final AndroidSourceDecoder sourceDecoder;
    /**
     * Channel on the named endpoint. Incoming calls go to a ChannelDispatcher bound to this
     * editor, and outgoing calls such as exportProgress are sent through it.
     */
    public final FormatInfo methodChannel;
    /**
     * Stores one boolean per permission name. When the first permission of a request is flagged
     * true here, requestPermission throws the type's message instead of asking the user.
     */
    public final SharedPreferences permissionPrefs;

    static {
        STABILITY = 0;
        // Loads the native library that backs editTimeline. It runs once when the class
        // initialises, so the native method is bound before any instance can call it.
        System.loadLibrary("veditor_timeline");
    }

    /**
     * Every field is assigned before the method call handler is registered, so the dispatcher is
     * only attached to a fully built editor.
     */
    public AndroidEditor(MainActivity activity, BinaryMessenger messenger) {
        this.activity = activity;
        worker = Executors.newSingleThreadExecutor();
        this.exportExecutor = Executors.newSingleThreadExecutor();
        metadataCache = new LruCache<>(96);
        mainHandler = new Handler(Looper.getMainLooper());
        proxy = new MediaProxy(activity, mainHandler);
        sourceDecoder = new AndroidSourceDecoder(activity);
        methodChannel = new FormatInfo(messenger, "vn.it36.veditor/ios-editor");
        permissionPrefs = activity.getSharedPreferences("media_permissions", 0);
        methodChannel.setMethodCallHandler(new ChannelDispatcher(0, this));
    }

    /**
     * Answers the short synchronous channel methods. The switch either sets result and leaves the
     * labelled block, or falls through to the shared frame extraction after it. Unknown methods
     * return null. Missing required arguments raise IllegalArgumentException through Requirements.
     * Any Throwable, checked ones included, is rethrown unchecked.
     */
    public static Serializable handleCall(AndroidEditor editor, Params call) {
        try {
            String path = call.argument("path");
            String method = call.method;
            Object result = null;
            handled: {
                switch (method) {
                    // Finds the clip under a timeline position by subtracting each clip's length
                    // in turn. Example: clips of 3000 ms and 2000 ms with position 4000 → 4000 ≥
                    // 3000, so position becomes 1000 at index 1; 1000 < 2000 stops there, and the
                    // frame is taken 1000 ms after that clip's in_ms.
                    case "timelineFrame":
                        {
                            Object rawDocument = call.argument("document");
                            if (rawDocument != null) {
                                JSONObject document = new JSONObject((String) rawDocument);
                                JSONArray clips = document.getJSONArray("clips");
                                Number positionArg = call.argument("position");
                                // A missing position counts as 0, and a negative one is clamped to
                                // 0 so the walk starts at the first clip.
                                long position = (positionArg != null ? positionArg : 0).longValue();
                                if (position < 0L) {
                                    position = 0L;
                                }
                                int count = clips.length();
                                int index = 0;
                                while (index < count) {
                                    JSONObject clip = clips.getJSONObject(index);
                                    long inMs = clip.getLong("in_ms");
                                    long durationMs = clip.getLong("out_ms") - inMs;
                                    // Skip clips that end before the requested position; the last clip takes any overflow.
                                    if (position >= durationMs && index != clips.length() - 1) {
                                        position -= durationMs;
                                        index++;
                                        continue;
                                    }
                                    // The grab size depends only on the document's aspect: 360×640
                                    // for portrait, 640×360 otherwise.
                                    boolean portrait = isPortrait(document);
                                    String sourcePath = clip.getJSONObject("source").getString("path");
                                    VideoInfo info = editor.probeMedia(new File(sourcePath));
                                    ColorInfo color = info.color;
                                    // Sources without a native probe result get a proxy prepared
                                    // from their display size and HDR flag before the frame is
                                    // read.
                                    if (info.probe == null) {
                                        editor.proxy.prepare(info.width, info.height, sourcePath, color.isHdr());
                                    }
                                    int width = portrait ? 360 : 640;
                                    int height = portrait ? 640 : 360;
                                    long lastMs = durationMs - 1L;
                                    // The position is clamped to the clip's last millisecond.
                                    // Example: the last clip is 2000 ms long and 2500 ms is
                                    // requested → lastMs is 1999, so the frame comes from in_ms +
                                    // 1999.
                                    long frameMs = inMs + (position <= lastMs ? position : lastMs);
                                    byte[] frame = extractFrameJpeg(editor.resolveSourcePath(sourcePath), frameMs, width, height,
                                            false);
                                    if (frame == null) {
                                        // If the grab fails and the source is HDR, it is retried
                                        // once from an SDR conversion capped at 1280. A failed SDR
                                        // source yields null.
                                        if (color.isHdr()) {
                                            frame = extractFrameJpeg(editor.convertSource(sourcePath, info, AndroidSourceDecoder.SDR, 1280), frameMs, width,
                                                    height, false);
                                            result = frame;
                                        } else {
                                            result = null;
                                        }
                                    } else {
                                        result = frame;
                                    }
                                    if (index != 0 && result != null) {
                                        JSONObject previous = clips.getJSONObject(index - 1);
                                        String transition = previous.optString("transition_out", "cut");
                                        // The transition is as long as the previous clip's
                                        // transition_out needs (100 ms for flash_white, 250 ms for
                                        // the others), but at most half this clip. Example: a 400
                                        // ms clip with a fade → min(200, 250) = 200 ms.
                                        long transitionMs = Math.min(durationMs / 2L,
                                                MathUtils.areEqual(transition, "flash_white") ? 100L : 250L);
                                        if (!MathUtils.areEqual(transition, "cut") && position < transitionMs) {
                                            // Blend the previous clip's last frame over this one while inside the transition.
                                            String previousPath = previous.getJSONObject("source").getString("path");
                                            // The previous clip's frame is taken 34 ms before its
                                            // out point, but not earlier than its in point.
                                            byte[] previousFrame = extractFrameJpeg(editor.resolveSourcePath(previousPath),
                                                    Math.max(previous.getLong("in_ms"),
                                                    previous.getLong("out_ms") - 34L), width, height, false);
                                            if (previousFrame == null) {
                                                // Leaves the loop with result still holding this
                                                // clip's plain frame, so a missing previous frame
                                                // only drops the blend.
                                                break;
                                            }
                                            Bitmap decoded = BitmapFactory.decodeByteArray(frame, 0, frame.length);
                                            Bitmap blended = decoded.copy(Bitmap.Config.ARGB_8888, true);
                                            decoded.recycle();
                                            Bitmap previousBitmap = BitmapFactory.decodeByteArray(previousFrame, 0,
                                                    previousFrame.length);
                                            try {
                                                Canvas canvas = new Canvas(blended);
                                                // Progress through the transition is position /
                                                // transitionMs. Example: 50 ms into a 200 ms
                                                // transition → 0.25.
                                                ImageUtils.drawTransition(canvas, previousBitmap, transition,
                                                        (float) position / transitionMs);
                                                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                                blended.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                                                result = stream.toByteArray();
                                            } finally {
                                                // Both bitmaps are recycled in the finally block so
                                                // their pixel memory is freed even if drawing or
                                                // compressing throws.
                                                blended.recycle();
                                                previousBitmap.recycle();
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Reached after the clip loop. With an empty clips array the loop
                                // never runs and result stays null.
                                break handled;
                            }
                            Requirements.throwIllegalArgument("Required value was null.");
                            return null;
                        }
                    // Any failure to read the overview, including a missing path, is caught as a
                    // Failure and answered with null instead of an error.
                    case "audioOverview":
                        {
                            Object overview;
                            try {
                                if (path == null) {
                                    throw new IllegalArgumentException("Required value was null.");
                                }
                                overview = FileUtils.readOverview(path);
                            } catch (Throwable e) {
                                overview = new Failure(e);
                            }
                            if (overview instanceof Failure) {
                                break handled;
                            }
                            result = overview;
                            break handled;
                        }
                    // No work here: previewFrame and thumbnail leave the switch and use the
                    // extraction after it.
                    case "previewFrame":
                        break;
                    case "import":
                        {
                            Object rawPaths = call.argument("paths");
                            if (rawPaths != null) {
                                // Each string is taken as a local file path and wrapped as a file
                                // Uri before importMediaFiles copies it.
                                Iterable paths = (Iterable) rawPaths;
                                ArrayList uris = new ArrayList<>(CollectionUtils.sizeOf(paths));
                                for (String item : (Iterable<String>) paths) {
                                    uris.add(Uri.fromFile(new File(item)));
                                }
                                result = editor.importMediaFiles(uris);
                                break handled;
                            }
                            Requirements.throwIllegalArgument("Required value was null.");
                            return null;
                        }
                    case "edit":
                        {
                            // The document is optional and is passed to the native editor as null
                            // when absent. edits is required.
                            String document = call.argument("document");
                            byte[] documentBytes;
                            if (document != null) {
                                documentBytes = document.getBytes(TextCharsets.UTF_8);
                            } else {
                                documentBytes = null;
                            }
                            Object rawEdits = call.argument("edits");
                            if (rawEdits != null) {
                                String edits = (String) rawEdits;
                                Charset utf8 = TextCharsets.UTF_8;
                                byte[] editBytes = edits.getBytes(utf8);
                                // The native editor answers with UTF-8 JSON. An "error" key
                                // becomes a VideoLoadException carrying its text. Otherwise the
                                // new document and its duration are returned as a two-entry map. A
                                // null answer raises IllegalArgumentException.
                                byte[] output = editor.editTimeline(documentBytes, editBytes);
                                if (output != null) {
                                    JSONObject response = new JSONObject(new String(output, utf8));
                                    if (response.has("error")) {
                                        String error = response.getString("error");
                                        throw new VideoLoadException(Objects.requireNonNull(error));
                                    }
                                    KeyValue[] entries = new KeyValue[2];
                                    String updated = response.getString("document");
                                    entries[0] = new KeyValue("document", updated);
                                    Long duration = response.getLong("duration");
                                    entries[1] = new KeyValue("duration", duration);
                                    result = MapUtils.mapOf(entries);
                                    break handled;
                                }
                                Requirements.throwIllegalArgument("Required value was null.");
                                return null;
                            }
                            Requirements.throwIllegalArgument("Required value was null.");
                            return null;
                        }
                    case "hasAudio":
                        if (path != null) {
                            // Reads the cached or freshly probed metadata, so repeat calls for an
                            // unchanged file do not reopen it.
                            result = editor.probeMedia(new File(path)).hasAudio;
                            break handled;
                        }
                        Requirements.throwIllegalArgument("Required value was null.");
                        return null;
                    case "audioDuration":
                        if (path != null) {
                            VideoInfo info = editor.probeMedia(new File(path));
                            // A file without an audio track answers null rather than its duration.
                            if (!info.hasAudio) {
                                info = null;
                            }
                            if (info != null) {
                                result = info.durationMs;
                            }
                            break handled;
                        }
                        Requirements.throwIllegalArgument("Required value was null.");
                        return null;
                    case "thumbnail":
                        break;
                    case "importAudio":
                        if (path != null) {
                            Uri uri;
                            if (path.startsWith("content://")) {
                                uri = Uri.parse(path);
                            } else {
                                uri = Uri.fromFile(new File(path));
                            }
                            CopiedFile copied = editor.importMedia(uri);
                            File file = copied.file;
                            try {
                                if (!editor.probeMedia(file).hasAudio) {
                                    // The imported copy must contain audio. On this or any other
                                    // failure, the copy's own directory is removed before the
                                    // exception propagates.
                                    throw new VideoLoadException("Could not open this audio file.");
                                }
                                KeyValue[] entries = new KeyValue[2];
                                entries[0] = new KeyValue("path", file.getPath());
                                entries[1] = new KeyValue("name", copied.name);
                                result = MapUtils.mapOf(entries);
                                break handled;
                            } catch (Exception e) {
                                File parent = file.getParentFile();
                                if (parent != null) {
                                    FileOps.deleteRecursively(parent);
                                }
                                throw e;
                            }
                        }
                        Requirements.throwIllegalArgument("Required value was null.");
                        return null;
                    case "exportLongEdge":
                        if (path != null) {
                            VideoInfo info = editor.probeMedia(new File(path));
                            // Returns the long edge for the chosen export height, using the
                            // source's orientation and HDR flag. Example: a 1080 height gives 1080
                            // * 16 / 9 = 1920.
                            result = pickExportHeight(info, info.height > info.width, info.color.isHdr()) * 16 / 9;
                            break handled;
                        }
                        Requirements.throwIllegalArgument("Required value was null.");
                        return null;
                    default:
                        break handled;
                }
                // "previewFrame" and "thumbnail" share the single-frame extraction below.
                if (path == null) {
                    Requirements.throwIllegalArgument("Required value was null.");
                    return null;
                }
                // The path is resolved first, so native-probed sources are read from their SDR
                // conversion and others from the proxy's playable path.
                String sourcePath = editor.resolveSourcePath(path);
                Number positionArg = call.argument("position");
                long position = (positionArg != null ? positionArg : 0).longValue();
                Integer widthArg = call.argument("width");
                int width = widthArg != null ? widthArg.intValue() : 640;
                Integer heightArg = call.argument("height");
                // Defaults are position 0 and 640×360. Thumbnails fill and crop the box; preview
                // frames fit inside it.
                result = extractFrameJpeg(sourcePath, position, width, heightArg != null ? heightArg.intValue() : 360,
                        method.equals("thumbnail"));
            }
            return (Serializable) result;
        } catch (Throwable error) {
            // Rethrows checked exceptions from JSON, I/O and the nested calls without declaring
            // them.
            throw sneakyThrow(error);
        }
    }

    /**
     * Used for a finished render. For a preview, an inline request gets the file path back;
     * otherwise the file is played in a dialog from the requested position, and a dialog failure
     * deletes the file and reports the error. For a non-preview render, a TimelineTask for the
     * file is queued on the worker with the result.
     */
    public static final void handlePreview(AndroidEditor editor, Params call, Result result, File file, boolean preview) {
        if (preview) {
            if (MathUtils.areEqual(call.argument("inline"), Boolean.TRUE)) {
                result.success(file.getPath());
                return;
            }
            try {
                Number position = call.argument("position");
                editor.showVideoDialog(file, position != null ? position.intValue() : 0);
                result.success(null);
                return;
            } catch (Exception e) {
                file.delete();
                reportError(result, e);
                return;
            }
        }
        TimelineTask task = new TimelineTask(editor, file, 0);
        editor.worker.execute(new TaskRunner(task, editor, result));
    }

    /**
     * Starts a Transformer for a built ExportPlan. It refuses while another export is running.
     * Preview files go to the cache directory, and exports to an Exports folder under the app
     * files directory.
     */
    public static final void startExport(AndroidEditor editor, Params call, Result result, ExportPlan plan,
            boolean preview) {
        if (editor.transformer != null) {
            throw new VideoLoadException("The media operation could not be completed.");
        }
        File directory;
        if (preview) {
            directory = editor.activity.getCacheDir();
        } else {
            File filesDir = editor.activity.getFilesDir();
            directory = new File(filesDir, "Exports");
            directory.mkdirs();
        }
        // A usable name is non-blank and contains no slash, backslash, colon or ISO control
        // character. Anything else, or no name, becomes VEditor. Example: "trip/day1" → VEditor.
        String name = call.argument("name");
        if (name != null) {
            valid: {
                // Reject blank names and names containing path separators or control characters.
                if (!StringUtils.isBlank(name)) {
                    int index = 0;
                    while (true) {
                        if (index >= name.length()) {
                            break valid;
                        }
                        char ch = name.charAt(index);
                        if ("/\\:".indexOf(ch, 0) >= 0 || Character.isISOControl(ch)) {
                            break;
                        }
                        index++;
                    }
                }
                name = null;
            }
            if (name == null) {
                name = "VEditor";
            }
        } else {
            name = "VEditor";
        }
        File file;
        if (preview) {
            String fileName = "preview-" + UUID.randomUUID() + ".mp4";
            file = new File(directory, fileName);
        } else {
            String fileName = name.concat(".mp4");
            file = new File(directory, fileName);
            // An existing export of the same name is not overwritten: the file name gets a dash
            // and the first 8 characters of a random UUID.
            if (file.exists()) {
                String uuid = UUID.randomUUID().toString();
                int length = uuid.length();
                String uniqueName = name + "-" + uuid.substring(0, 8 <= length ? 8 : length) + ".mp4";
                file = new File(directory, uniqueName);
            }
        }
        TransformerBuilder builder = new TransformerBuilder(editor.activity);
        // HEVC is chosen when the plan kept an HDR colour and AVC otherwise. Both MIME types are
        // validated before being set, and audio is always mp4a-latm.
        String videoMime = MimeTypes.normalize(plan.hdrColor != null ? "video/hevc" : "video/avc");
        ActivityUtils.checkArgumentWithMessage(MimeTypes.isVideo(videoMime), "Not a video MIME type: %s", videoMime);
        builder.videoMimeType = videoMime;
        String audioMime = MimeTypes.normalize("audio/mp4a-latm");
        ActivityUtils.checkArgumentWithMessage(MimeTypes.isAudio(audioMime), "Not an audio MIME type: %s", audioMime);
        builder.audioMimeType = audioMime;
        builder.exportFactory = new ExportFactory(0);
        Integer bitrate = call.argument("bitrate");
        // A bitrate is applied only when it lies between 100000 and 80000000 inclusive. Outside
        // that range, or when absent, the builder's default encoder is used.
        if (bitrate != null) {
            int value = bitrate;
            if (100000 <= value && value < 80000001) {
                DefaultEncoderFactory factoryBuilder = new DefaultEncoderFactory(editor.activity);
                factoryBuilder.encoderSettings = new EncoderSettings(value, 1, -1, -1, 1.0F, -1, -1, -1L, -1, -1, -1);
                builder.encoderFactory = new DefaultEncoderFactory(factoryBuilder);
            }
        }
        ExportListener listener = new ExportListener(editor, plan, call, result, file, preview);
        builder.listeners.add(listener);
        Transformer transformer = builder.build();
        // transformer and outputFile are recorded before start, so the listener and other code can
        // see an export in progress from the moment it begins.
        editor.transformer = transformer;
        editor.outputFile = file;
        try {
            transformer.start(plan.composition, file.getPath());
        } catch (Exception e) {
            // A failed start clears the export state and removes the partial file. The SDR retry
            // is attempted only for an HDR plan that was not cancelled; in every other case the
            // error is rethrown.
            editor.clearExportState();
            file.delete();
            if (plan.hdrColor == null || editor.exportCancelled) {
                throw e;
            }
            retryWithSdr(file, call, editor, result);
            return;
        }
        if (!preview) {
            // For real exports only, progress 0 is sent at once and a poller is posted on the main
            // handler. It is stored so clearExportState can remove it.
            editor.methodChannel.invokeMethod("exportProgress", 0, null);
            ProgressState state = new ProgressState(0);
            ProgressPoller poller = new ProgressPoller(editor, transformer, state);
            editor.mainHandler.post(poller);
            editor.progressPoller = poller;
        }
    }

    /**
     * Adds a clip's audio as a non-looped source. Its effects carry only the volume, and startMs
     * to endMs places it on the timeline.
     */
    public static void addClipAudio(AndroidEditor editor, ArrayList sequences, String path, long startMs, long offsetMs,
            long durationMs, int volume, long endMs) {
        editor.addAudioSource(sequences, path, startMs, offsetMs, durationMs, volume, false, endMs,
                new EffectConfig(volume, 0L, 0L, 0, 0, 0, 0, 0, null, 2046));
    }

    /**
     * Builds a MediaItem for the local file, clipped from startMs to startMs + durationMs in
     * microseconds. Example: 1500 ms and 2000 ms → 1,500,000 to 3,500,000 µs. A negative start
     * fails checkArgument.
     */
    public static MediaItem buildMediaItem(long startMs, long durationMs, String path) {
        List emptyList = Collections.EMPTY_LIST;
        EmptyState emptyState = EmptyState.INSTANCE;
        LiveConfigBuilder liveBuilder = new LiveConfigBuilder();
        DefaultTrack defaultTrack = DefaultTrack.INSTANCE;
        Uri uri = Uri.fromFile(new File(path));
        ClippingBuilder clipping = new ClippingBuilder();
        long startUs = TimeUtils.msToUs(startMs);
        ActivityUtils.checkArgument(startUs >= 0L);
        clipping.startUs = startUs;
        clipping.setEndUs(TimeUtils.msToUs(startMs + durationMs));
        ClippingBuilder built = new ClippingBuilderWrapper(clipping).build();
        MediaItemSource source = uri != null
                ? new MediaItemSource(uri, null, null, emptyList, emptyState, -9223372036854775807L) : null;
        return new MediaItem("", new ClippingProperties(built), source, new LiveConfiguration(liveBuilder),
                PlaybackDefaults.DEFAULT, defaultTrack);
    }

    /**
     * Returns a map from each unique source path to the path actually used, in the same order.
     * With no target colour the transfer passed to the decoder is the default, and the size cap is
     * 1280 for previews and 3840 for exports.
     */
    public static final LinkedHashMap convertSources(boolean preview, LinkedHashMap infos, AndroidEditor editor,
            ColorInfo targetColor) throws IOException, NoSuchAlgorithmException {
        int transfer = targetColor != null ? targetColor.transfer : 3;
        int maxEdge = preview ? 1280 : 3840;
        LinkedHashMap converted = new LinkedHashMap<>(MapUtils.mapCapacity(infos.size()));
        for (Map.Entry entry : (Set<Map.Entry>) infos.entrySet()) {
            Object key = entry.getKey();
            String path = (String) entry.getKey();
            VideoInfo info = (VideoInfo) entry.getValue();
            ProbeResult probe = info.probe;
            ColorInfo color = info.color;
            // A source is used as is only if it was not natively probed, it is SDR or already
            // matches the target, and it is HDR whenever a target exists. So an SDR source under
            // an HDR target, or an HDR source under an SDR target, is converted.
            if (probe == null && (!color.isHdr() || color.equals(targetColor)) && (targetColor == null || color.isHdr())) {
                if (preview) {
                    path = editor.proxy.playablePath(path);
                }
            } else {
                path = editor.convertSource(path, info, transfer, maxEdge);
            }
            converted.put(key, path);
        }
        return converted;
    }

    /**
     * Tries heights 2160, 1080 and 720 in that order and returns the first one an encoder can
     * handle. Each long side is candidate * 16 / 9: 3840, 1920 and 1280. If no candidate is
     * supported, 720 is returned.
     */
    public static int pickExportHeight(VideoInfo info, boolean portrait, boolean hdr) {
        int longSide = Math.max(info.width, info.height);
        Iterator iterator = ArrayUtils.asList(new Integer[]{2160, 1080, 720}).iterator();
        Object match;
        while (true) {
            if (!iterator.hasNext()) {
                match = null;
                break;
            }
            match = iterator.next();
            int candidate = ((Number) match).intValue();
            int candidateLong = candidate * 16 / 9;
            // Never upscale above the source, but always allow 720p.
            if (candidate != 720 && candidateLong > longSide) {
                continue;
            }
            int width = portrait ? candidate : candidateLong;
            int height = portrait ? candidateLong : candidate;
            if (isCodecSupported(width, height, hdr)) {
                break;
            }
        }
        Integer height = (Integer) match;
        if (height != null) {
            return height;
        }
        return 720;
    }

    /**
     * Reports an error on the channel under the code android_editor. Only a VideoLoadException's
     * own message reaches the caller; every other error, or a null message, gets the generic text.
     */
    public static void reportError(Result result, Throwable error) {
        StackTraceElement[] stackTrace = error.getStackTrace();
        StackTraceElement frame = null;
        // The log names the first media3 stack frame, or failing that the first frame from this
        // app's package, so the log line points at the failing step without the full trace.
        for (StackTraceElement element : stackTrace) {
            if (element.getClassName().startsWith("androidx.media3.")) {
                frame = element;
                break;
            }
        }
        if (frame == null) {
            for (StackTraceElement element : error.getStackTrace()) {
                if (element.getClassName().startsWith("com.elrelor.veditor.")) {
                    frame = element;
                    break;
                }
            }
        }
        Log.w("VEditor",
                error.getClass().getSimpleName() + ": " + (frame != null ? frame.getClassName() : null) + "."
                + (frame != null ? frame.getMethodName() : null));
        Throwable known;
        if (error instanceof VideoLoadException) {
            known = error;
        } else {
            known = null;
        }
        String message;
        if (known == null || (message = known.getMessage()) == null) {
            message = "The media operation could not be completed.";
        }
        result.error("android_editor", message, null);
    }

    /**
     * Returns a JPEG of the frame nearest positionMs, or null when the retriever yields no frame.
     * Both sides are clamped to 1..768, and the retriever is released in every case.
     */
    public static byte[] extractFrameJpeg(String path, long positionMs, int width, int height, boolean fill)
            throws IOException {
        int targetWidth = MathUtils.coerceIn(width, 1, 768);
        int targetHeight = MathUtils.coerceIn(height, 1, 768);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        byte[] jpeg;
        try {
            retriever.setDataSource(path);
            // Frames are decoded at up to twice the larger target side, so the later downscale
            // draws from more pixels than it outputs. The position is converted to microseconds.
            int maxSize = Math.max(targetWidth, targetHeight) * 2;
            Bitmap frame = retriever.getScaledFrameAtTime(1000L * positionMs, MediaMetadataRetriever.OPTION_CLOSEST, maxSize, maxSize);
            jpeg = null;
            if (frame != null) {
                Bitmap output = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
                try {
                    Canvas canvas = new Canvas(output);
                    // The canvas is painted first so any area the scaled frame does not cover has
                    // a defined colour.
                    canvas.drawColor(-16777216);
                    float scaleX = (float) targetWidth / frame.getWidth();
                    float scaleY = (float) targetHeight / frame.getHeight();
                    float scale;
                    // fill uses the larger factor (cover and crop), and fit uses the smaller
                    // (letterbox). Example: 1920×1080 into 640×640 → factors 0.333 and 0.593; fit
                    // draws 640×360 at a top offset of 140.
                    if (fill) {
                        scale = Math.max(scaleX, scaleY);
                    } else {
                        scale = Math.min(scaleX, scaleY);
                    }
                    int drawWidth = (int) (frame.getWidth() * scale);
                    int drawHeight = (int) (frame.getHeight() * scale);
                    canvas.drawBitmap(frame, null,
                            new Rect((targetWidth - drawWidth) / 2, (targetHeight - drawHeight) / 2,
                                    (targetWidth + drawWidth) / 2, (targetHeight + drawHeight) / 2), new Paint(Paint.FILTER_BITMAP_FLAG));
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    output.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                    jpeg = stream.toByteArray();
                } finally {
                    frame.recycle();
                    output.recycle();
                }
            }
        } finally {
            retriever.release();
        }
        return jpeg;
    }

    /**
     * export_aspect decides when it holds a string, and first_import_aspect is the fallback when
     * the key is missing. The second clause covers an export_aspect that is JSON null.
     */
    public static boolean isPortrait(JSONObject document) {
        return MathUtils.areEqual(document.optString("export_aspect", document.optString("first_import_aspect")), "portrait")
                || document.isNull("export_aspect") && MathUtils.areEqual(document.optString("first_import_aspect"), "portrait");
    }

    /**
     * Reruns the same channel method with the original arguments plus sdrFallback=true. A non-map
     * or empty argument set becomes a single-entry map. Errors from the rerun are reported to
     * result instead of thrown.
     */
    public static final void retryWithSdr(File file, Params call, AndroidEditor editor, Result result) {
        file.delete();
        Object arguments = call.arguments;
        Map map;
        if (arguments instanceof Map) {
            map = (Map) arguments;
        } else {
            map = null;
        }
        if (map == null) {
            map = EmptyMap.INSTANCE;
        }
        Boolean enabled = Boolean.TRUE;
        Map retryArguments;
        if (map.isEmpty()) {
            retryArguments = Collections.singletonMap("sdrFallback", enabled);
        } else {
            AbstractMap copy = new LinkedHashMap<>(map);
            copy.put("sdrFallback", enabled);
            retryArguments = copy;
        }
        try {
            editor.runTimelineTask(new Params(retryArguments, call.method), result);
            return;
        } catch (Exception e) {
            reportError(result, e);
            return;
        }
    }

    /**
     * Scans the codec list for an encoder of AVC, or of HEVC when hdr is set. It accepts one that
     * supports the size in either orientation and, for HDR, one of the listed profiles. Any
     * exception while reading capabilities counts as unsupported for that codec.
     */
    public static boolean isCodecSupported(int width, int height, boolean hdr) {
        String mime;
        if (hdr) {
            mime = "video/hevc";
        } else {
            mime = "video/avc";
        }
        boolean supported = false;
        MediaCodecInfo[] codecInfos = new MediaCodecList(0).getCodecInfos();
        for (MediaCodecInfo codecInfo : codecInfos) {
            if (!codecInfo.isEncoder()) {
                continue;
            }
            boolean supportsMime = false;
            for (String type : codecInfo.getSupportedTypes()) {
                if (type != null && type.equalsIgnoreCase(mime)) {
                    supportsMime = true;
                    break;
                }
            }
            if (!supportsMime) {
                continue;
            }
            Object result;
            try {
                MediaCodecInfo.CodecCapabilities caps = codecInfo.getCapabilitiesForType(mime);
                MediaCodecInfo.VideoCapabilities videoCaps = caps.getVideoCapabilities();
                boolean capable;
                // Checking both width×height and height×width lets one test cover portrait and
                // landscape output.
                if (videoCaps != null && (videoCaps.isSizeSupported(width, height) || videoCaps.isSizeSupported(height, width))) {
                    if (hdr) {
                        // HDR export needs a 10-bit HEVC profile.
                        boolean has10Bit = false;
                        for (MediaCodecInfo.CodecProfileLevel level : caps.profileLevels) {
                            int profile = level.profile;
                            if (profile == 2 || profile == 4096 || profile == 8192) {
                                has10Bit = true;
                                break;
                            }
                        }
                        capable = has10Bit;
                    } else {
                        capable = true;
                    }
                } else {
                    capable = false;
                }
                result = capable;
            } catch (Throwable th) {
                result = new Failure(th);
            }
            if (result instanceof Failure) {
                result = Boolean.FALSE;
            }
            if ((Boolean) result) {
                supported = true;
                break;
            }
        }
        return supported;
    }

    /**
     * Appends one audio sequence covering startMs to endMs. Nothing is added when volume is 0,
     * when startMs ≥ endMs, or when no audio remains after offsetMs. availableMs is the requested
     * duration capped by what the file holds past the offset.
     */
    public final void addAudioSource(ArrayList sequences, String path, long startMs, long offsetMs, long durationMs,
            int volume, boolean looped, long endMs, EffectConfig effects) {
        long availableMs = Math.min(durationMs, probeMedia(new File(path)).durationMs - offsetMs);
        if (volume != 0 && startMs < endMs && availableMs > 0L) {
            Set trackTypes = Collections.singleton(1);
            TrackWrapper track = new TrackWrapper(Objects.requireNonNull(trackTypes));
            SequenceList sequence = track.sequence;
            if (startMs > 0L) {
                // Leading silence until the source starts on the timeline.
                long gapUs = 1000L * startMs;
                ClippingBuilder clipping = new ClippingBuilder();
                LiveConfigBuilder liveBuilder = new LiveConfigBuilder();
                DefaultTrack defaultTrack = DefaultTrack.INSTANCE;
                // The gap item carries only a duration, so the sequence starts in silence and the
                // source begins exactly at startMs.
                MediaItem gap = new MediaItem("androidx-media3-GapMediaItem", new ClippingProperties(clipping), null,
                        new LiveConfiguration(liveBuilder), PlaybackDefaults.DEFAULT, defaultTrack);
                EditedItemBuilder gapBuilder = new EditedItemBuilder(gap);
                ActivityUtils.checkArgument(gapUs > 0L);
                gapBuilder.durationUs = gapUs;
                sequence.add(new SessionConfig(gapBuilder));
            }
            long scheduledMs = endMs - startMs;
            // A looped source fills the whole scheduled span. Otherwise the span is cut to the
            // audio available.
            long totalMs = !looped ? Math.min(availableMs, scheduledMs) : scheduledMs;
            EffectConfig config = new EffectConfig(effects.volumePercent, totalMs, effects.fadeInDuration, effects.fadeOutDuration,
                    effects.lowDb, effects.midDb, effects.highDb, effects.noiseReduction, effects.duckDb,
                    effects.ranges, startMs);
            long cursor = startMs;
            // Example: 3000 ms available, start 1000, end 8000, looped → chunks of 3000, 3000 and
            // 1000 ms, ending at cursor 4000, 7000 and 8000. Without looping the body runs once
            // with min(3000, 7000) = 3000.
            do {
                long chunkMs = Math.min(availableMs, endMs - cursor);
                MediaItem item = buildMediaItem(offsetMs, chunkMs, path);
                EditedItemBuilder itemBuilder = new EditedItemBuilder(item);
                itemBuilder.removeVideo = true;
                // Each chunk's compressor gets the shared config and the chunk's offset from
                // startMs.
                itemBuilder.effects = new SegmentSource(MathUtils.singletonList(new AudioCompressor(config, cursor - startMs)),
                        EmptyEffects.INSTANCE);
                sequence.add(new SessionConfig(itemBuilder));
                cursor += chunkMs;
            } while (looped && cursor < endMs);
            sequences.add(new SequenceSegment(track));
            return;
        }
    }

    /**
     * Turns the timeline document into a Composition plus the optional HDR target colour. It
     * probes sources, decides on HDR, converts sources, then builds the clip sequence with
     * transitions, clip audio, audio tracks and overlays. Failures are rethrown unchecked, and an
     * empty clip list fails with a user-facing message.
     */
    public final ExportPlan buildExportPlan(JSONObject document, boolean preview, boolean allowHdr) {
        try {
            JSONArray clips = document.getJSONArray("clips");
            if (clips.length() == 0) {
                throw new VideoLoadException("Add a video first.");
            }
            IntRange range = MathUtils.until(0, clips.length());
            ArrayList paths = new ArrayList<>(CollectionUtils.sizeOf(range));
            Iterator iterator = range.iterator();
            while (true) {
                IntIterator indices = (IntIterator) iterator;
                if (!indices.hasNext) {
                    break;
                }
                paths.add(clips.getJSONObject(indices.nextInt()).getJSONObject("source").getString("path"));
            }
            // Each distinct path is probed once, and the results are kept in first-appearance
            // order.
            Iterable uniquePaths = CollectionsKt.distinct(paths);
            int capacity = MapUtils.mapCapacity(CollectionUtils.sizeOf(uniquePaths));
            LinkedHashMap infos = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
            for (Object element : uniquePaths) {
                infos.put(element, probeMedia(new File((String) element)));
            }
            if (paths.isEmpty()) {
                throw new NoSuchElementException("List is empty.");
            }
            VideoInfo first = (VideoInfo) MapUtils.getValue(infos, paths.get(0));
            boolean portrait = isPortrait(document);
            ColorInfo hdrColor = first.color;
            // HDR output is only kept when every source shares the first clip's transfer.
            sameTransfer: {
                mixed: {
                    if (hdrColor.isHdr()) {
                        Collection values = infos.values();
                        if (values.isEmpty()) {
                            break sameTransfer;
                        }
                        Iterator valueIterator = values.iterator();
                        while (valueIterator.hasNext()) {
                            if (((VideoInfo) valueIterator.next()).color.transfer != hdrColor.transfer) {
                                break mixed;
                            }
                        }
                        break sameTransfer;
                    }
                }
                hdrColor = null;
            }
            ColorInfo targetColor;
            if (hdrColor != null) {
                targetColor = new ColorInfo(hdrColor.transfer, 6);
            } else {
                targetColor = null;
            }
            // HDR survives only if it is allowed, the OS is at API 31 or later, and an HEVC
            // encoder with a listed profile supports the size picked for HDR.
            int shortEdge = pickExportHeight(first, portrait, true);
            int hdrLongEdge = shortEdge * 16 / 9;
            if (targetColor == null || !allowHdr || Build.VERSION.SDK_INT < 31
                    || !isCodecSupported(portrait ? shortEdge : hdrLongEdge, !portrait ? shortEdge : hdrLongEdge, true)) {
                targetColor = null;
            }
            LinkedHashMap sources;
            try {
                sources = convertSources(preview, infos, this, targetColor);
            } catch (Exception e) {
                // If conversion for the HDR target fails for a reason other than interruption,
                // sources are converted again for SDR and the target is dropped.
                if (targetColor == null || e instanceof InterruptedException) {
                    throw e;
                }
                Log.w("VEditor", "Main10 source conversion unavailable, retrying in SDR", e);
                sources = convertSources(preview, infos, this, null);
                targetColor = null;
            }
            // Previews use a fixed 540 short edge (960×540 landscape). An SDR export re-picks its
            // height against AVC encoders, since the first pick assumed HEVC.
            if (preview) {
                shortEdge = 540;
            } else if (targetColor == null) {
                shortEdge = pickExportHeight(first, portrait, false);
            }
            int longEdge = shortEdge * 16 / 9;
            Resolution resolution = Resolution.create(portrait ? shortEdge : longEdge, portrait ? longEdge : shortEdge);
            ArrayList audioSequences = new ArrayList<>();
            ArrayList transitions = new ArrayList<>();
            IntRange clipRange = MathUtils.until(0, clips.length());
            ArrayList clipItems = new ArrayList<>(CollectionUtils.sizeOf(clipRange));
            Iterator clipIterator = clipRange.iterator();
            long timelineMs = 0L;
            EmptyEffects noEffects;
            while (true) {
                IntIterator indices = (IntIterator) clipIterator;
                boolean hasNext = indices.hasNext;
                // transitionMs and noEffects are reset on each pass, so a transition without a
                // usable length falls back to 1 ms.
                long transitionMs = 1L;
                noEffects = EmptyEffects.INSTANCE;
                if (!hasNext) {
                    break;
                }
                int index = indices.nextInt();
                JSONObject clip = clips.getJSONObject(index);
                String path = (String) paths.get(index);
                VideoInfo info = (VideoInfo) MapUtils.getValue(infos, path);
                if (preview && info.probe == null) {
                    this.proxy.prepare(info.width, info.height, path, info.color.isHdr());
                }
                String source = (String) MapUtils.getValue(sources, path);
                long inMs = clip.getLong("in_ms");
                long durationMs = clip.getLong("out_ms") - inMs;
                if (index > 0) {
                    int previousIndex = index - 1;
                    JSONObject previous = clips.getJSONObject(previousIndex);
                    String transition = previous.optString("transition_out", "cut");
                    if (!MathUtils.areEqual(transition, "cut")) {
                        // Same transition length rule as timelineFrame. Example: a 1 ms clip gives
                        // min(0, 250) = 0, which is below 1, so the transition lasts 1 ms.
                        long wantedMs = Math.min(durationMs / 2L, MathUtils.areEqual(transition, "flash_white") ? 100L : 250L);
                        byte[] frame = extractFrameJpeg((String) MapUtils.getValue(sources, paths.get(previousIndex)),
                                Math.max(previous.getLong("in_ms"), previous.getLong("out_ms") - 34L),
                                portrait ? 432 : 768, portrait ? 768 : 432, false);
                        if (frame == null) {
                            throw new VideoLoadException("A source video could not be opened.");
                        }
                        // timelineMs has not yet been advanced past this clip, so the transition
                        // starts exactly at the clip boundary.
                        long startUs = timelineMs * 1000L;
                        if (wantedMs >= 1L) {
                            transitionMs = wantedMs;
                        }
                        transitions.add(new OverlayTransition(startUs, transitionMs * 1000L, transition, frame));
                    }
                }
                JSONObject audio = clip.optJSONObject("audio");
                // A clip's attached audio plays over the clip's span unless it is muted, at its
                // own volume and offset.
                if (audio != null && !audio.optBoolean("muted")) {
                    JSONObject audioSource = audio.optJSONObject("source");
                    if (audioSource != null) {
                        String audioPath = audioSource.getString("path");
                        addClipAudio(this, audioSequences, audioPath, timelineMs, audio.optLong("offset_ms"), durationMs,
                                audio.optInt("volume", 100), timelineMs + durationMs);
                    }
                }
                // The clip's embedded audio is routed as a separate sequence from in_ms at full
                // volume, because the video item below is built with its audio removed.
                if (info.hasAudio && !clip.optBoolean("muted")) {
                    addClipAudio(this, audioSequences, path, timelineMs, inMs, durationMs, 100, timelineMs + durationMs);
                }
                timelineMs += durationMs;
                MediaItem item = buildMediaItem(inMs, durationMs, source);
                EditedItemBuilder builder = new EditedItemBuilder(item);
                builder.removeAudio = true;
                // Every clip is scaled to the single output resolution, so mixed source sizes
                // match.
                List scaleEffects = MathUtils.singletonList(resolution);
                builder.effects = new SegmentSource(noEffects, scaleEffects);
                clipItems.add(new SessionConfig(builder));
            }
            // Audio tracks are read in two passes. The first collects the timeline spans of
            // audible foreground tracks, and the second adds every audible track with those spans
            // in its effect config.
            JSONArray audioTracks = document.optJSONArray("audio_tracks");
            if (audioTracks != null) {
                IntRange trackRange = MathUtils.until(0, audioTracks.length());
                ArrayList foregroundRanges = new ArrayList<>();
                Iterator trackIterator = trackRange.iterator();
                while (true) {
                    IntIterator indices = (IntIterator) trackIterator;
                    boolean hasNext = indices.hasNext;
                    long availableMs = Long.MAX_VALUE;
                    if (!hasNext) {
                        break;
                    }
                    JSONObject track = audioTracks.getJSONObject(indices.nextInt());
                    TimeRange foreground;
                    if (!track.optBoolean("muted") && track.optInt("volume", 100) != 0) {
                        JSONObject effects = track.optJSONObject("effects");
                        if (effects != null && effects.optBoolean("foreground")) {
                            long startMs = track.optLong("start_ms");
                            JSONObject sourceRange = track.optJSONObject("source_range");
                            String trackPath = track.getJSONObject("source").getString("path");
                            if (sourceRange != null) {
                                availableMs = sourceRange.optLong("duration_ms");
                            }
                            long playableMs = Math.min(availableMs,
                                    probeMedia(new File(trackPath)).durationMs
                                            - (sourceRange != null ? sourceRange.optLong("start_ms") : 0L));
                            // Example: start 2000, playable 5000, timeline 6000, not looped → end
                            // min(6000, 7000) = 6000, so the range is 2000..5999 inclusive.
                            if (playableMs > 0L && startMs < timelineMs) {
                                long endMs;
                                if (track.optBoolean("looped")) {
                                    endMs = timelineMs;
                                } else {
                                    endMs = Math.min(timelineMs, playableMs + startMs);
                                }
                                if (endMs <= Long.MIN_VALUE) {
                                    foreground = TimeRange.EMPTY;
                                } else {
                                    foreground = new TimeRange(startMs, endMs - 1L);
                                }
                            } else {
                                foreground = null;
                            }
                        } else {
                            foreground = null;
                        }
                    } else {
                        foreground = null;
                    }
                    if (foreground != null) {
                        foregroundRanges.add(foreground);
                    }
                }
                int trackCount = audioTracks.length();
                for (int i = 0; i < trackCount; i++) {
                    JSONObject track = audioTracks.getJSONObject(i);
                    if (!track.optBoolean("muted") && track.optInt("volume", 100) != 0) {
                        JSONObject effects = track.optJSONObject("effects");
                        JSONObject sourceRange = track.optJSONObject("source_range");
                        int volume = track.optInt("volume", 100);
                        long fadeInMs = track.optLong("fade_in_ms");
                        long fadeOutMs = track.optLong("fade_out_ms");
                        int lowDb = effects != null ? effects.optInt("low_db") : 0;
                        int midDb = effects != null ? effects.optInt("mid_db") : 0;
                        int highDb = effects != null ? effects.optInt("high_db") : 0;
                        int noiseReduction = effects != null ? effects.optInt("noise_reduction") : 0;
                        int duckDb = effects != null ? effects.optInt("duck_db") : 0;
                        EffectConfig config = new EffectConfig(volume, fadeInMs, fadeOutMs, lowDb, midDb, highDb,
                                noiseReduction, duckDb, foregroundRanges, 1026);
                        String trackPath = track.getJSONObject("source").getString("path");
                        // Without source_range the duration is unbounded, and addAudioSource caps
                        // it by the file's length past the offset. Every track ends at the video
                        // timeline's end.
                        addAudioSource(audioSequences, trackPath, track.optLong("start_ms"),
                                sourceRange != null ? sourceRange.optLong("start_ms") : 0L,
                                sourceRange != null ? sourceRange.optLong("duration_ms") : Long.MAX_VALUE, volume,
                                track.optBoolean("looped"), timelineMs, config);
                    }
                }
            }
            int outputWidth = portrait ? shortEdge : longEdge;
            int outputHeight = portrait ? longEdge : shortEdge;
            List videoEffects;
            if (transitions.isEmpty()) {
                videoEffects = noEffects;
            } else {
                // Transitions are collected into one effect drawn at the same size used to grab
                // the transition frames.
                int transitionWidth = portrait ? 432 : 768;
                int transitionHeight = portrait ? 768 : 432;
                videoEffects = MathUtils.singletonList(new TransitionEffect(transitions, transitionWidth, transitionHeight));
            }
            JSONArray overlays = document.optJSONArray("overlays");
            Iterable overlayItems;
            if (overlays != null) {
                IntRange overlayRange = MathUtils.until(0, overlays.length());
                ArrayList items = new ArrayList<>(CollectionUtils.sizeOf(overlayRange));
                overlayItems = items;
                Iterator overlayIterator = overlayRange.iterator();
                while (true) {
                    IntIterator indices = (IntIterator) overlayIterator;
                    if (!indices.hasNext) {
                        break;
                    }
                    JSONObject overlay = overlays.getJSONObject(indices.nextInt());
                    // The overlay PNG is decoded from Base64 text. A PNG that fails to decode
                    // raises IllegalArgumentException.
                    byte[] png = Base64.decode(overlay.getString("png"), 0);
                    Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length);
                    if (bitmap == null) {
                        Requirements.throwIllegalArgument("Required value was null.");
                        return null;
                    }
                    float aspect = (float) bitmap.getWidth() / bitmap.getHeight();
                    // The width is a percentage of the output width. Without a height, the width
                    // is also limited so the aspect-kept height fits the frame, and the height
                    // follows from the aspect.
                    float overlayWidth = overlay.getInt("width") * outputWidth / 100.0F;
                    if (overlay.isNull("height")) {
                        overlayWidth = Math.min(overlayWidth, outputHeight * aspect);
                    }
                    float overlayHeight;
                    if (overlay.isNull("height")) {
                        overlayHeight = overlayWidth / aspect;
                    } else {
                        overlayHeight = overlay.getInt("height") * outputHeight / 100.0F;
                    }
                    // Convert the percentage position into normalized device coordinates of the overlay centre.
                    float frameWidth = outputWidth;
                    // Example: output width 1920, overlay 480, x 50 → centre 240 + 1440 * 0.5 =
                    // 960 → 960 * 2 / 1920 - 1 = 0. With x 0 it is -0.75. y is mirrored so that 0
                    // means top.
                    float x = (overlayWidth / 2.0F + (frameWidth - overlayWidth) * overlay.optInt("x") / 100.0F) * 2.0F
                            / frameWidth - 1.0F;
                    float frameHeight = outputHeight;
                    float y = 1.0F - (overlayHeight / 2.0F + (frameHeight - overlayHeight) * overlay.optInt("y") / 100.0F)
                            * 2.0F / frameHeight;
                    Pair overlayAnchor = OverlayCoords.DEFAULT_OVERLAY_ANCHOR;
                    // Only the lower bound is clamped. checkArgument then requires both
                    // coordinates to lie within -1..1.
                    float anchorX = MathUtils.coerceAtLeast(x, -1.0F);
                    float anchorY = MathUtils.coerceAtLeast(y, -1.0F);
                    ActivityUtils.checkArgument(-1.0F <= anchorX && anchorX <= 1.0F);
                    ActivityUtils.checkArgument(-1.0F <= anchorY && anchorY <= 1.0F);
                    Pair anchor = Pair.create(anchorX, anchorY);
                    float scaleX = overlayWidth / bitmap.getWidth();
                    float scaleY = overlayHeight / bitmap.getHeight();
                    Pair scale = Pair.create(scaleX, scaleY);
                    // The rotation is negated before it is stored in the overlay settings.
                    float rotation = -(float) overlay.optInt("rotation");
                    OverlaySettings visible = new OverlaySettings(1.0F, anchor, overlayAnchor, scale, rotation);
                    Pair backgroundAnchor = OverlayCoords.DEFAULT_BACKGROUND_ANCHOR;
                    Pair defaultScale = OverlayCoords.DEFAULT_SCALE;
                    // The second settings object has zero alpha with the default anchor and scale,
                    // next to the visible one.
                    OverlaySettings hidden = new OverlaySettings(0.0F, backgroundAnchor, overlayAnchor, defaultScale, 0.0F);
                    long startUs = overlay.getLong("start_ms") * 1000L;
                    long endUs = overlay.getLong("end_ms") * 1000L;
                    items.add(new OverlayItem(bitmap, startUs, endUs, visible, hidden));
                }
            } else {
                overlayItems = noEffects;
            }
            // Overlay effects are ordered as transitions first, then overlays. A composition-level
            // effect is added only when the list is non-empty.
            List overlayEffects = CollectionsKt.plus(videoEffects, overlayItems);
            // The video clips form the first sequence, and every audio sequence follows it.
            List sequences = CollectionsKt.plus(MathUtils.singletonList(SequenceSegment.fromTracks(clipItems)), audioSequences);
            TimelineBuilder timeline = new TimelineBuilder(sequences);
            List compositionEffects;
            if (overlayEffects.isEmpty()) {
                compositionEffects = noEffects;
            } else {
                compositionEffects = MathUtils.singletonList(new OverlayEffects(overlayEffects));
            }
            timeline.effects = new SegmentSource(noEffects, compositionEffects);
            // The HDR mode depends only on whether an HDR target colour survived.
            timeline.hdrMode = targetColor != null ? 0 : 2;
            Composition composition = timeline.build();
            return new ExportPlan(composition, targetColor);
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Copies a file or content Uri into a new directory under Media named by a random UUID, and
     * returns the copy with its display name. Any failure after the directory is made deletes that
     * directory. If the directory cannot be created, an IllegalStateException is raised.
     */
    public final CopiedFile importMedia(Uri uri) {
        try {
            boolean isFile = MathUtils.areEqual(uri.getScheme(), "file");
            String fileName = "Media";
            String safeName = null;
            Context context = this.activity;
            String name;
            if (isFile) {
                String path = uri.getPath();
                if (path == null) {
                    Requirements.throwIllegalArgument("Required value was null.");
                    return null;
                }
                name = new File(path).getName();
            } else {
                // For content Uris the display name is queried. No cursor, no row or a null name
                // falls back to Media.
                Cursor cursor = context.getContentResolver().query(uri, new String[]{"_display_name"}, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            name = cursor.getString(0);
                        } else {
                            name = null;
                        }
                    } catch (Throwable e) {
                        Closeables.closeFinally(cursor, e);
                        throw e;
                    }
                    cursor.close();
                    if (name == null) {
                        name = "Media";
                    }
                } else {
                    name = "Media";
                }
            }
            File filesDir = context.getFilesDir();
            File directory = new File(filesDir, "Media/" + UUID.randomUUID());
            if (directory.mkdirs()) {
                // Keep only the last path segment and reject names that could escape the directory.
                int slash = name.lastIndexOf('/', name.length() - 1);
                if (slash != -1) {
                    name = name.substring(slash + 1, name.length());
                }
                String cleaned = name.replace('\\', '_');
                if (!StringUtils.isBlank(cleaned) && !cleaned.equals(".") && !cleaned.equals("..")) {
                    safeName = cleaned;
                }
                if (safeName != null) {
                    fileName = safeName;
                }
                File target = new File(directory, fileName);
                InputStream input;
                try {
                    if (MathUtils.areEqual(uri.getScheme(), "file")) {
                        String path = uri.getPath();
                        if (path == null) {
                            throw new IllegalArgumentException("Required value was null.");
                        }
                        input = new FileInputStream(new File(path));
                    } else {
                        input = context.getContentResolver().openInputStream(uri);
                    }
                    // A null stream from the resolver is treated as a failure, and the new
                    // directory is removed.
                    if (input == null) {
                        throw new IllegalArgumentException("Required value was null.");
                    }
                } catch (Exception e) {
                    FileOps.deleteRecursively(directory);
                    throw e;
                }
                Throwable failure;
                // Any open, copy or close failure on the output leaves this block with the error
                // in failure. The input is then closed with that error and rethrown, and the
                // directory is deleted.
                copy: {
                    FileOutputStream output;
                    try {
                        output = new FileOutputStream(target);
                    } catch (Throwable e) {
                        failure = e;
                        break copy;
                    }
                    try {
                        FileUtils.copy(input, output);
                    } catch (Throwable e) {
                        try {
                            Closeables.closeFinally(output, e);
                            throw e;
                        } catch (Throwable closeError) {
                            failure = closeError;
                            break copy;
                        }
                    }
                    try {
                        output.close();
                    } catch (Throwable e) {
                        failure = e;
                        break copy;
                    }
                    try {
                        input.close();
                        // Success is returned only after both streams have closed without error.
                        return new CopiedFile(target, fileName);
                    } catch (Exception e) {
                        FileOps.deleteRecursively(directory);
                        throw e;
                    }
                }
                try {
                    Closeables.closeFinally(input, failure);
                    throw failure;
                } catch (Exception e) {
                    FileOps.deleteRecursively(directory);
                    throw e;
                }
            }
            Checks.throwIllegalState("Check failed.");
            return null;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Resets the export markers and stops the progress poller, so a new export can start and no
     * stale progress is sent.
     */
    public final void clearExportState() {
        transformer = null;
        outputFile = null;
        ProgressPoller poller = this.progressPoller;
        if (poller != null) {
            mainHandler.removeCallbacks(poller);
        }
        this.progressPoller = null;
    }

    /**
     * Imports each Uri and returns one "add" operation map per file. A file must have positive
     * dimensions and last at least 34 ms. proxy_required is set when the long edge is 3840 or
     * more, and aspect is portrait when height exceeds width.
     */
    public final ArrayList importMediaFiles(List uris) {
        ArrayList copiedFiles = new ArrayList<>();
        int cleanupIndex = 0;
        try {
            ArrayList clips = new ArrayList<>(CollectionUtils.sizeOf(uris));
            Iterator iterator = uris.iterator();
            while (iterator.hasNext()) {
                CopiedFile copied = importMedia((Uri) iterator.next());
                File file = copied.file;
                // The copy is recorded before probing, so a file that fails validation is still
                // cleaned up.
                copiedFiles.add(copied);
                VideoInfo info = probeMedia(file);
                long durationMs = info.durationMs;
                int height = info.height;
                int width = info.width;
                if (width <= 0 || height <= 0 || durationMs < 34L) {
                    throw new VideoLoadException("Choose a file with a video track.");
                }
                KeyValue op = new KeyValue("op", "add");
                KeyValue[] sourceEntries = new KeyValue[2];
                sourceEntries[0] = new KeyValue("path", file.getPath());
                sourceEntries[1] = new KeyValue("name", copied.name);
                Map source = MapUtils.mapOf(sourceEntries);
                KeyValue sourceEntry = new KeyValue("source", source);
                Long lengthMs = durationMs;
                KeyValue lengthEntry = new KeyValue("length_ms", lengthMs);
                Boolean proxyRequired = Math.max(width, height) >= 3840;
                KeyValue proxyEntry = new KeyValue("proxy_required", proxyRequired);
                String aspect = height > width ? "portrait" : "landscape";
                clips.add(MapUtils.mapOf(op, sourceEntry, lengthEntry, proxyEntry, new KeyValue("aspect", aspect)));
            }
            // Proxies are prepared only after every file has passed, so a failed batch does not
            // leave proxy work queued for the files it removes.
            int size = copiedFiles.size();
            int index = 0;
            while (index < size) {
                CopiedFile copied = (CopiedFile) copiedFiles.get(index);
                index++;
                VideoInfo info = probeMedia(copied.file);
                if (info.probe == null) {
                    String path = copied.file.getPath();
                    this.proxy.prepare(info.width, info.height, path, info.color.isHdr());
                }
            }
            return clips;
        } catch (Exception e) {
            // On any failure, every copy made so far is removed with its UUID directory, and the
            // error is rethrown.
            int size = copiedFiles.size();
            while (cleanupIndex < size) {
                CopiedFile copied = (CopiedFile) copiedFiles.get(cleanupIndex);
                cleanupIndex++;
                File parent = copied.file.getParentFile();
                if (parent != null) {
                    FileOps.deleteRecursively(parent);
                }
            }
            throw e;
        }
    }

    public final VideoInfo probeMedia(File file) {
        try {
            String absolutePath = file.getAbsolutePath();
            long length = file.length();
            long lastModified = file.lastModified();
            // The cache key includes length and modification time, so a cached entry is reused
            // only for an unchanged file.
            CacheKey key = new CacheKey(length, lastModified, absolutePath);
            LruCache cache = this.metadataCache;
            VideoInfo cached = (VideoInfo) cache.get(key);
            if (cached != null) {
                return cached;
            }
            String name = file.getName();
            int lastDot = name.lastIndexOf('.', name.length() - 1);
            // The extension is lowercased with the root locale, so CLIP.MOV matches. A name
            // without a dot gives an empty extension.
            String extension = (lastDot == -1 ? "" : name.substring(lastDot + 1, name.length())).toLowerCase(Locale.ROOT);
            // Only QuickTime files go through the native probe.
            ProbeResult probe = extension.equals("mov") ? sourceDecoder.probe(file) : null;
            VideoInfo info;
            if (probe != null) {
                int width = probe.width;
                int height = probe.height;
                int rotation = probe.rotation;
                // Width and height are swapped for 90° and 270° rotations so VideoInfo holds
                // display size. Example: 1920×1080 at rotation 90 → 1080×1920.
                boolean rotated = rotation % 180 != 0;
                int displayWidth = rotated ? height : width;
                int displayHeight = rotated ? width : height;
                long durationMs = probe.durationMs;
                boolean hasAudio = probe.hasAudio;
                int transfer = probe.transfer;
                // The colour space depends only on whether the probed transfer differs from the
                // decoder's SDR value.
                int colorSpace = transfer != AndroidSourceDecoder.SDR ? 6 : 1;
                ColorInfo color = new ColorInfo(transfer, colorSpace);
                info = new VideoInfo(displayWidth, displayHeight, durationMs, hasAudio, color, probe, rotation);
            } else {
                String path = file.getPath();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(path);
                    // Missing or unparsable width, height, rotation or duration metadata becomes
                    // 0. Audio is present only when the retriever reports "yes".
                    String widthText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    Integer parsedWidth;
                    int width;
                    if (widthText != null && (parsedWidth = StringUtils.toIntOrNull(widthText)) != null) {
                        width = parsedWidth;
                    } else {
                        width = 0;
                    }
                    String heightText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    Integer parsedHeight;
                    int height;
                    if (heightText != null && (parsedHeight = StringUtils.toIntOrNull(heightText)) != null) {
                        height = parsedHeight;
                    } else {
                        height = 0;
                    }
                    String rotationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                    Integer parsedRotation;
                    int rotation;
                    if (rotationText != null && (parsedRotation = StringUtils.toIntOrNull(rotationText)) != null) {
                        rotation = parsedRotation;
                    } else {
                        rotation = 0;
                    }
                    String durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    Long parsedDuration;
                    long durationMs;
                    if (durationText != null && (parsedDuration = StringUtils.toLongOrNull(durationText)) != null) {
                        durationMs = parsedDuration;
                    } else {
                        durationMs = 0L;
                    }
                    boolean hasAudio = MathUtils.areEqual(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO), "yes");
                    ColorInfo color;
                    if (width > 0 && height > 0) {
                        // Colour is read from the file only when a video size was found. Otherwise
                        // a zero ColorInfo is used.
                        color = JsonUtils.colorFor(file);
                    } else {
                        color = new ColorInfo(0, 0);
                    }
                    info = rotation % 180 == 0 ? new VideoInfo(width, height, durationMs, hasAudio, color, null, rotation)
                            : new VideoInfo(height, width, durationMs, hasAudio, color, null, rotation);
                } finally {
                    retriever.release();
                }
            }
            cache.put(key, info);
            return info;
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Undoes the display swap from probeMedia and passes the decoder the stored frame size, the
     * rotation, the probe's frame rate (30 without a probe), the transfer and the size cap. It
     * returns the converted file's path.
     */
    public final String convertSource(String path, VideoInfo info, int transfer, int maxEdge)
            throws IOException, NoSuchAlgorithmException {
        int rotation = info.rotation;
        int width = info.width;
        int height = info.height;
        boolean rotated = rotation % 180 != 0;
        File file = new File(path);
        int sourceWidth = rotated ? height : width;
        int sourceHeight = rotated ? width : height;
        ProbeResult probe = info.probe;
        int frameRate = probe != null ? probe.frameRate : 30;
        return this.sourceDecoder.convert(file, sourceWidth, sourceHeight, info.rotation, frameRate, transfer, maxEdge);
    }

    public final void showVideoDialog(File file, int position) {
        Dialog dialog = this.previewDialog;
        // Only one preview dialog is kept, and the older one is dismissed before the new one
        // replaces it.
        if (dialog != null) dialog.dismiss();
        Context ctx = activity;
        Dialog previewDialog = new Dialog(ctx, android.R.style.Theme_Material_NoActionBar_Fullscreen);

        VideoView videoView = new VideoView(ctx);
        FrameLayout container = new FrameLayout(ctx);
        container.setBackgroundColor(-16777216);
        container.addView(videoView, new FrameLayout.LayoutParams(-1, -1, 17));
        previewDialog.setContentView(container);

        // The dismiss listener receives the view, the file, this editor and the dialog.
        DismissListener dismissListener = new DismissListener(videoView, file, this, previewDialog);
        previewDialog.setOnDismissListener(dismissListener);

        MediaController controller = new MediaController(ctx);
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoPath(file.getPath());

        // The prepared listener receives the start position.
        PreparedListener prepared = new PreparedListener(videoView, position);
        videoView.setOnPreparedListener(prepared);

        ErrorListener errorListener = new ErrorListener(previewDialog);
        videoView.setOnErrorListener(errorListener);

        this.previewDialog = previewDialog;
        this.previewDialog.show();
    }

    /**
     * Queues an export or preview render on the worker. The method name "preview" selects preview
     * mode. A null document raises IllegalArgumentException, and work is refused while an export
     * is running.
     */
    public final void runTimelineTask(Params call, Result result) {
        try {
            if (transformer != null) {
                throw new VideoLoadException("The media operation could not be completed.");
            }
            Object rawDocument = call.argument("document");
            if (rawDocument != null) {
                JSONObject document = new JSONObject((String) rawDocument);
                boolean preview = call.method.equals("preview");
                PreviewCallback callback = new PreviewCallback(this, call, result, preview);
                ParamsTask task = new ParamsTask(this, document, preview, call);
                TaskRunner execTask = new TaskRunner(task, this, callback);
                worker.execute(execTask);
                return;
            }
            Requirements.throwIllegalArgument("Required value was null.");
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    /**
     * Gives a path that MediaMetadataRetriever can read: an SDR conversion capped at 1280 for
     * natively probed sources, or the proxy's playable path for the rest.
     */
    public final String resolveSourcePath(String path) throws IOException, NoSuchAlgorithmException {
        VideoInfo info = probeMedia(new File(path));
        if (info.probe != null) {
            return convertSource(path, info, AndroidSourceDecoder.SDR, 1280);
        }
        return proxy.playablePath(path);
    }

    /**
     * Picks the permissions for the type and OS level. SAVE_VIDEO asks for write storage. Below
     * API 33 every read uses READ_EXTERNAL_STORAGE. From API 33 audio and video have their own
     * permissions, and from API 34 partial video selection is accepted too.
     */
    public final void requestPermission(PermissionType type, Callbacks callbacks, Task onGranted) {
        String[] permissions;
        if (type == PermissionType.SAVE_VIDEO) {
            permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
        } else {
            int sdk = Build.VERSION.SDK_INT;
            if (sdk < 33) {
                permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE"};
            } else if (type == PermissionType.AUDIO) {
                permissions = new String[]{"android.permission.READ_MEDIA_AUDIO"};
            } else if (sdk >= 34) {
                permissions = new String[]{"android.permission.READ_MEDIA_VIDEO",
                        "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"};
            } else {
                permissions = new String[]{"android.permission.READ_MEDIA_VIDEO"};
            }
        }
        Activity activity = this.activity;
        // Any one granted permission is enough.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) == 0) {
                onGranted.call();
                return;
            }
        }
        if (permissions.length == 0) {
            throw new NoSuchElementException("Array is empty.");
        }
        String permission = permissions[0];
        // A permission flagged in preferences fails at once with the type's message, and the user
        // is not prompted.
        if (this.permissionPrefs.getBoolean(permission, false)) {
            throw new VideoLoadException(type.message);
        }
        if (pendingPermission == null) {
            // The pending request keeps the callbacks, onGranted and the full permission list for
            // when the result arrives. Starting a second request while one is pending fails the
            // state check.
            pendingPermission = new PermissionRequest(this, permission, type, onGranted, callbacks, permissions);
            try {
                activity.requestPermissions(permissions, 9524);
                return;
            } catch (Exception e) {
                pendingPermission = null;
                throw e;
            }
        }
        Checks.throwIllegalState("Check failed.");
    }

    /**
     * Applies edits to the timeline document in native code. It takes UTF-8 JSON bytes (the
     * document may be null) and returns UTF-8 JSON bytes or null.
     */
    private final native byte[] editTimeline(byte[] document, byte[] edits);

    /**
     * Throws the given Throwable unchanged without declaring it, by relying on unchecked generic
     * casts. The return type only lets callers write "throw sneakyThrow(e)".
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
