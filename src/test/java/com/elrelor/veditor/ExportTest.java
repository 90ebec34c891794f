/*
 * Robolectric tests of the editor's export and preview paths. Driver.media sets what each file
 * reports, and Driver.encoder registers encoders. Here the exported file is read back as a text
 * account of the composition the editor built, so tests compare or search that text. The tests
 * cover a full export with a transition, looped ducked music and a rotated overlay, file naming
 * and bitrate fallback, preview dialogs and their cleanup, refusing a second export while one
 * runs, an HDR export retried as SDR, and proxy conversion under pause, resume and cancel.
 */
package com.elrelor.veditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.VideoView;

import host.Driver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Driver.Retriever.class, Driver.Extractor.class})
public class ExportTest {
    static final String EDITOR = "vn.it36.veditor/ios-editor";
    // Base64 image data given as the overlay's png field.
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAQAAAACCAYAAAB/qH1jAAAAEklEQVR4nGP4z8DwHxkzoAsAAA8hD/EEN8afAAAAAElFTkSuQmCC";
    Driver driver = new Driver();

    String media(String name, int width, int height, long durationMs, boolean audio) throws Exception {
        String path = driver.activity.getCacheDir() + "/" + name;
        Driver.media(new JSONObject().put("path", path).put("width", width).put("height", height).put("duration_ms", durationMs).put("has_audio", audio));
        return path;
    }

    // One clip that points at path, trimmed to in..out ms.
    static JSONObject clip(String path, long in, long out) throws Exception {
        return new JSONObject().put("source", new JSONObject().put("path", path)).put("in_ms", in).put("out_ms", out);
    }

    static String read(Object path) throws Exception {
        return new String(Files.readAllBytes(new File((String) path).toPath()));
    }

    // The document is sent as JSON text; more adds extra key, value pairs.
    Map<String, Object> args(JSONObject document, Object... more) {
        Map<String, Object> args = new HashMap<>();
        args.put("document", document.toString());
        for (int i = 0; i < more.length; i += 2) {
            args.put((String) more[i], more[i + 1]);
        }
        return args;
    }

    // Starts the driver and registers a 1920x1080 AVC encoder, then builds two 2000 ms clips: a,
    // with audio, ends in a fade, and the silent b is trimmed to 500..2500.
    JSONObject twoClips() throws Exception {
        driver.start();
        Driver.encoder("video/avc", 1920, 1080, false);
        return new JSONObject().put("clips", new JSONArray()
                .put(clip(media("a.mp4", 1920, 1080, 3000, true), 0, 2000).put("transition_out", "fade"))
                .put(clip(media("b.mp4", 1920, 1080, 3000, false), 500, 2500)));
    }

    @Test
    public void exportRendersClipsTransitionAudioAndOverlay() throws Exception {
        JSONObject document = twoClips();
        // The music starts at 1000 ms on a 4000 ms timeline, so its 1500 ms file must loop to fill
        // 3000 ms.
        document.put("audio_tracks", new JSONArray().put(new JSONObject().put("source", new JSONObject().put("path", media("m.m4a", 0, 0, 1500, true)))
                .put("start_ms", 1000).put("volume", 80).put("looped", true).put("effects", new JSONObject().put("foreground", true).put("duck_db", -6))));
        document.put("overlays", new JSONArray().put(new JSONObject().put("png", PNG).put("width", 25).put("height", JSONObject.NULL)
                .put("x", 0).put("y", 50).put("rotation", 30).put("start_ms", 0).put("end_ms", 1000)));
        // Trip becomes Exports/Trip.mp4; the duration is 2000 + 2000 ms because the transition
        // does not shorten the timeline.
        Map reply = (Map) driver.call(EDITOR, "export", args(document, "name", "Trip", "bitrate", 2000000)).value;
        String exports = driver.activity.getFilesDir() + "/Exports/";
        assertEquals(exports + "Trip.mp4", reply.get("path"));
        assertEquals(4000L, reply.get("duration_ms"));
        List<Map.Entry<String, unnamed.Params>> sent = driver.activity.messenger.sentToDart;
        // exportProgress 0 is sent when the export starts, and more values follow as the progress
        // changes.
        assertEquals("exportProgress", sent.get(0).getValue().method);
        assertEquals(0, sent.get(0).getValue().arguments);
        assertTrue(sent.size() > 1);
        // Pieces reused in the expected account: n opens each audio-only item, m describes the
        // music file, and r ends a volume entry.
        String n = " us, no video, audio effects [AudioCompressor volume ", m = "m.m4a, window 0..1500000 us, duration 1500000";
        String r = "% from 0 of 2000 ms, track at 0 ms, fades 0/0 ms, ducked 0 dB in []], video effects []\n  duration 2000000 us\n";
        // Sequence 0 holds both video clips, sequence 1 holds a's audio at 100%, and sequence 2
        // holds a 1000 ms gap followed by two loops of the music from 0 and from 1500 ms. The
        // transition overlay runs 2000000..2233333 us, and cache path prefixes are stripped before
        // comparing.
        assertEquals("output 1920x1080\nhdr mode 2 (tone-map HDR to SDR with OpenGL)\nvideo video/avc, audio audio/mp4a-latm, bitrate 2000000\n"
                + "sequence 0, track types [1, 2]\n  item 0: a.mp4, window 0..2000000 us, duration 2000000 us, no audio, audio effects [], video effects [Resolution 1920x1080]\n"
                + "  item 1: b.mp4, window 500000..2500000 us, duration 2000000 us, no audio, audio effects [], video effects [Resolution 1920x1080]\n"
                + "  duration 4000000 us\nsequence 1, track types [1]\n  item 0: a.mp4, window 0..2000000 us, duration 2000000" + n + "100" + r
                + "sequence 2, track types [1]\n  item 0: gap androidx-media3-GapMediaItem, window 0..end us, duration 1000000 us, audio effects [], video effects []\n"
                + "  item 1: " + m + n + "80% from 0 of 3000 ms, track at 1000 ms, fades 0/0 ms, ducked -6 dB in [1000..3999]], video effects []\n"
                + "  item 2: " + m + n + "80% from 1500 of 3000 ms, track at 1000 ms, fades 0/0 ms, ducked -6 dB in [1000..3999]], video effects []\n"
                + "  duration 4000000 us\ncomposition audio effects [], video effects (overlays) [OverlayEffects [TransitionEffect 768x432 (frame anchor (0.0, 0.0), overlay anchor "
                + "(0.0, 0.0), scale (1.0, 1.0), rotation 0.0) at 2000000..2233333 us, OverlayItem 4x2 (frame anchor (-0.75, 0.0), overlay anchor (0.0, 0.0), "
                + "scale (120.0, 120.0), rotation -30.0) at 0..966666 us]]\nduration 4000000 us\n", read(reply.get("path")).replace("file://" + driver.activity.getCacheDir() + "/", ""));
        // A clashing name gets a suffix; a name with a separator and an out-of-range bitrate fall back to the defaults.
        String second = (String) ((Map) driver.call(EDITOR, "export", args(document, "name", "Trip", "bitrate", 99999)).value).get("path");
        assertTrue(second, second.matches(exports + "Trip-[0-9a-f]{8}\\.mp4"));
        assertTrue(read(second).contains("bitrate default"));
        assertEquals(exports + "VEditor.mp4", ((Map) driver.call(EDITOR, "export", args(document, "name", "a/b")).value).get("path"));
    }

    @Test
    public void previewRendersAt540AndItsDialogDeletesTheFileWhenClosed() throws Exception {
        JSONObject document = twoClips();
        // An inline preview answers with a cache file named preview-<uuid>.mp4 and rendered at
        // 960x540.
        String inline = (String) driver.call(EDITOR, "preview", args(document, "inline", true)).value;
        assertTrue(inline, inline.matches(driver.activity.getCacheDir() + "/preview-[0-9a-f-]{36}\\.mp4"));
        assertTrue(read(inline).startsWith("output 960x540\n"));
        File[] files = new File[2];
        for (int i = 0; i < 2; i++) {
            // A non-inline preview answers null and shows a dialog whose VideoView plays a
            // temporary file.
            assertNull(driver.call(EDITOR, "preview", args(document, "position", 1500)).value);
            FrameLayout content = driver.activity.editor.previewDialog.findViewById(android.R.id.content);
            VideoView video = (VideoView) ((FrameLayout) content.getChildAt(0)).getChildAt(0);
            files[i] = new File(shadowOf(video).getVideoPath());
            assertTrue(files[i].isFile());
            // Invoking prepared by hand runs PreparedListener, which seeks to 1500 and starts
            // playback.
            shadowOf(video).getOnPreparedListener().onPrepared(null);
            assertEquals(1500, video.getCurrentPosition());
            assertTrue(video.isPlaying());
            if (i == 1) {
                // A playback error closes the dialog.
                shadowOf(video).getOnErrorListener().onError(null, 1, 0);
            }
        }
        // Opening the second dialog closed the first.
        driver.settle(new ArrayList<>());
        // Both dialogs' temporary files are gone and no dialog remains, while the returned inline
        // preview file is kept.
        assertFalse(files[0].exists());
        assertFalse(files[1].exists());
        assertNull(driver.activity.editor.previewDialog);
        assertTrue(new File(inline).isFile());
    }

    @Test
    public void aSecondExportIsRefusedWhileOneRuns() throws Exception {
        JSONObject document = twoClips();
        Driver.Reply first = driver.send(EDITOR, "export", args(document));
        // get blocks until the worker has run this empty task, and runOneTask runs one queued
        // main-thread task, moving the first export on before the preview is sent.
        driver.activity.editor.worker.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).runOneTask();
        Driver.Reply second = driver.send(EDITOR, "preview", args(document, "inline", true));
        // While the first export runs, the preview is refused, and the first export still
        // completes once settled.
        assertEquals("The media operation could not be completed.", second.message);
        driver.settle(new ArrayList<>());
        assertTrue(((String) ((Map) first.value).get("path")).endsWith("/Exports/VEditor.mp4"));
    }

    @Test
    public void aFailedHdrExportIsRetriedInSdr() throws Exception {
        driver.start();
        File hlg = new File(driver.activity.getCacheDir(), "hlg.mp4");
        Files.copy(getClass().getResourceAsStream("/mov/hlg.mov"), hlg.toPath());
        Driver.media(new JSONObject().put("path", hlg.getPath()).put("width", 64).put("height", 36).put("duration_ms", 1000).put("transfer", 7));
        Driver.encoder("video/hevc", 1920, 1080, true);
        Driver.encoder("video/avc", 1920, 1080, false);
        Driver.Reply reply = driver.send(EDITOR, "export", args(new JSONObject().put("clips", new JSONArray().put(clip(hlg.getPath(), 0, 1000)))));
        driver.activity.editor.worker.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The first attempt uses the HEVC encoder.
        assertEquals("video/hevc", driver.activity.editor.transformer.videoMimeType);
        // The output can't be written: the HDR export fails in onError.
        File exports = new File(driver.activity.getFilesDir(), "Exports");
        assertTrue(exports.delete());
        driver.settle(new ArrayList<>());
        String account = read(((Map) reply.value).get("path"));
        // The retry writes a 1280x720 AVC export, tone-mapped to SDR.
        assertTrue(account, account.startsWith("output 1280x720\nhdr mode 2 (tone-map HDR to SDR with OpenGL)\nvideo video/avc,"));
        assertFalse(account.contains("hlg.mp4"));
    }

    @Test
    public void proxiesAreMadeOneAtATimeForLargeSourcesAndFollowTheCommands() throws Exception {
        JSONObject document = twoClips();
        String big = media("big.mp4", 3840, 2160, 2000, false);
        document.getJSONArray("clips").put(clip(big, 0, 1000)).put(clip(media("big2.mp4", 2160, 3840, 2000, false), 0, 1000));
        // Pausing first lets the test see the queue fill before any conversion starts.
        assertEquals(Map.of("paused", true, "queued", 0), status("proxyPause"));
        driver.call(EDITOR, "preview", args(document, "inline", true));
        // Both large sources, 3840x2160 and 2160x3840, are queued for proxies; the 1920x1080 clips
        // are not.
        assertEquals(Map.of("paused", true, "queued", 2), status("proxyStatus"));
        Map resumed = (Map) driver.send(EDITOR, "proxyResume", null).value;
        // Resume starts one conversion and leaves the other queued, so proxies are made one at a
        // time.
        assertEquals(big, resumed.get("active"));
        assertEquals(1, resumed.get("queued"));
        driver.settle(new ArrayList<>());
        assertEquals(Map.of("paused", false, "queued", 0), status("proxyStatus"));
        String[] proxies = new File(driver.activity.getCacheDir(), "Proxies").list();
        assertEquals(2, proxies.length);
        String account = read((String) driver.call(EDITOR, "preview", args(document, "inline", true)).value);
        // Once proxies exist, the preview uses them in place of the large sources.
        assertFalse(account, account.contains("big"));
        for (String proxy : proxies) {
            assertTrue(account.contains("Proxies/" + proxy));
            String text = read(driver.activity.getCacheDir() + "/Proxies/" + proxy);
            // Each proxy is a 720p export in the source's orientation covering the whole 2000 ms
            // source.
            assertTrue(text, text.matches("output (1280x720|720x1280)\nhdr mode 0 (?s:.*)window 0..end us, duration 2000000 us(?s:.*)"));
        }
        // Cancelling stops the running conversion and empties the queue.
        document.getJSONArray("clips").put(clip(media("big3.mp4", 3840, 2160, 2000, false), 0, 1000)).put(clip(media("big4.mp4", 3840, 2160, 2000, false), 0, 1000));
        status("proxyPause");
        driver.call(EDITOR, "preview", args(document, "inline", true));
        // After resume, one conversion runs and one waits; cancel stops the running one and
        // empties the queue.
        assertEquals(1, ((Map) driver.send(EDITOR, "proxyResume", null).value).get("queued"));
        assertEquals(Map.of("paused", false, "queued", 0), status("proxyCancel"));
        driver.settle(new ArrayList<>());
        // Only the first two proxies exist, so the cancelled conversions leave no file.
        assertEquals(2, new File(driver.activity.getCacheDir(), "Proxies").list().length);
    }

    // Runs a proxy command and returns its status with active removed, after checking that no
    // conversion is running.
    Map status(String command) throws Exception {
        Map status = new HashMap((Map) driver.call(EDITOR, command, null).value);
        assertNull(status.remove("active"));
        return status;
    }
}
