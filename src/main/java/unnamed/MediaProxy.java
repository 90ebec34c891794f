package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The proxy queue: low-resolution SDR copies (long edge 1280) of sources whose long side is 3840
 * or more, made one at a time with the Transformer in cacheDir/Proxies. Its state belongs to the
 * main thread; prepare may be called from the worker and posts a PendingFileTask.
 */
public final class MediaProxy {
    public final Activity activity;
    public final Handler mainHandler;
    public final File directory;
    public boolean released;
    public boolean paused;
    /** Proxy file -> request, in arrival order. */
    public final Map<File, FileRequest> queue;
    /** The queued proxy files (a view of the queue's keys). */
    public final Set<File> pending;
    public ActiveEntry current;
    /** The Transformer converting `current`. */
    public Transformer transformer;

    public MediaProxy(Activity activity, Handler mainHandler) {
        this.activity = activity;
        this.mainHandler = mainHandler;
        this.queue = new LinkedHashMap<>();
        this.pending = queue.keySet();
        this.directory = new File(activity.getCacheDir(), "Proxies");
        // Without the proxy folder nothing can be converted, so the queue starts released.
        this.released = !directory.isDirectory() && !directory.mkdirs();
    }

    public void prepare(int width, int height, String path, boolean hdr) {
        if (Math.max(width, height) < 3840) {
            return;
        }
        File proxyFile;
        try {
            proxyFile = proxyFileFor(path);
        } catch (IOException | NoSuchAlgorithmException e) {
            Log.w("VEditor", "No proxy for " + path, e);
            return;
        }
        mainHandler.post(new PendingFileTask(this, proxyFile, new File(path), width, height, hdr));
    }

    /** The finished proxy of path, or path itself while there is none. */
    public String playablePath(String path) throws IOException, NoSuchAlgorithmException {
        File proxyFile = proxyFileFor(path);
        return proxyFile.isFile() ? proxyFile.getPath() : path;
    }

    /**
     * The proxy's name is the SHA-256 of the source's canonical path, size and modification time,
     * so a source changed in place gets a new proxy.
     */
    public File proxyFileFor(String path) throws IOException, NoSuchAlgorithmException {
        File source = new File(path).getCanonicalFile();
        String identity = source.getPath() + "\n" + source.length() + "\n" + source.lastModified();
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(identity.getBytes(StandardCharsets.UTF_8));
        return new File(directory, ByteArrays.joinToString(digest, new ByteHexFormatter(0)) + ".mp4");
    }

    /** The Transformer writes here; the file is renamed to the proxy name once complete. */
    public File partialFile(File proxyFile) {
        return new File(proxyFile.getParentFile(), "partial-" + proxyFile.getName());
    }

    /** Starts the next queued conversion unless one is running, the queue is paused or released. */
    public void schedule() {
        if (released || paused || current != null || queue.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<File, FileRequest>> iterator = queue.entrySet().iterator();
        Map.Entry<File, FileRequest> next = iterator.next();
        ActiveEntry entry = new ActiveEntry(next.getKey(), next.getValue());
        iterator.remove();
        current = entry;
        try {
            start(entry);
        } catch (RuntimeException e) {
            Log.w("VEditor", "Proxy conversion could not start", e);
            finish(entry, false);
        }
    }

    public void start(ActiveEntry entry) {
        File proxyFile = entry.key;
        FileRequest request = entry.value;
        float scale = 1280.0F / Math.max(request.width, request.height);
        int width = Math.max(2, Math.round(request.width * scale / 2.0F) * 2);
        int height = Math.max(2, Math.round(request.height * scale / 2.0F) * 2);
        MediaItemSource local = new MediaItemSource(Uri.fromFile(request.source), null, null, Collections.emptyList(),
                EmptyState.INSTANCE, -9223372036854775807L);
        MediaItem item = new MediaItem("", new ClippingProperties(new ClippingBuilder()), local,
                new LiveConfiguration(new LiveConfigBuilder()), PlaybackDefaults.DEFAULT, DefaultTrack.INSTANCE);
        EditedItemBuilder itemBuilder = new EditedItemBuilder(item);
        itemBuilder.effects = new SegmentSource(Collections.emptyList(), Collections.singletonList(Resolution.create(width, height)));
        SequenceSegment sequence = SequenceSegment.fromTracks(Collections.singletonList(new SessionConfig(itemBuilder)));
        TimelineBuilder timeline = new TimelineBuilder(Collections.singletonList(sequence));
        // Proxies are SDR: an HDR source is tone-mapped.
        timeline.hdrMode = request.hdr ? 2 : 0;
        TransformerBuilder builder = new TransformerBuilder(activity);
        builder.videoMimeType = "video/avc";
        builder.audioMimeType = "audio/mp4a-latm";
        builder.listeners.add(new ExportListener(this, entry));
        transformer = builder.build();
        transformer.start(timeline.build(), partialFile(proxyFile).getPath());
    }

    /** Called on the main thread when a conversion ends; a failed one leaves nothing behind. */
    public void finish(ActiveEntry entry, boolean completed) {
        File proxyFile = entry.key;
        File partial = partialFile(proxyFile);
        current = null;
        transformer = null;
        if (!completed || !partial.renameTo(proxyFile)) {
            partial.delete();
        }
        schedule();
    }

    /** proxyPause, proxyResume and proxyCancel act on the queue; all four reply with its status. */
    public Object handleCommand(String method) {
        switch (method) {
            case "proxyPause":
                paused = true;
                break;
            case "proxyResume":
                paused = false;
                schedule();
                break;
            case "proxyCancel":
                queue.clear();
                if (current != null) {
                    transformer.cancel();
                    finish(current, false);
                }
                break;
            default:
                break;
        }
        LinkedHashMap<String, Object> status = new LinkedHashMap<>();
        status.put("paused", paused);
        status.put("queued", queue.size());
        status.put("active", current != null ? current.value.source.getPath() : null);
        return status;
    }
}
