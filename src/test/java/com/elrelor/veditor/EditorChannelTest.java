/*
 * Robolectric tests of the editor method channel: import, picking with permission prompts, frame
 * rendering, timeline transitions, audio queries, export size, audio import, sharing and settings.
 * Driver.media sets what each file reports, and the Drawn canvas shadow records every canvas built
 * on a bitmap so frame tests can match the drawing as text. call waits for the reply. ask sends
 * the call and settles the host's requests into a list, so tests can answer permission and picker
 * steps while a reply is still open.
 */
package com.elrelor.veditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import host.Driver;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Driver.Retriever.class, Driver.Extractor.class, EditorChannelTest.Drawn.class})
public class EditorChannelTest {
    static final String EDITOR = "vn.it36.veditor/ios-editor";
    // Same text as PermissionType.VIDEO, which a denied video permission replies with.
    static final String VIDEO = "Allow access to your videos to import them.";
    static final JSONArray VIDEO_PERMISSIONS = new JSONArray().put("android.permission.READ_MEDIA_VIDEO");
    Driver driver = new Driver();
    String red;
    String green;

    @Before
    public void start() throws Exception {
        driver.start();
        // red is 1920x1080, unrotated, 3000 ms and has audio; green stores the same size with a
        // 90-degree rotation, lasts 2000 ms and has no audio, so it displays as portrait.
        red = media("red.mp4", 1920, 1080, 0, 3000, true, "#ff0000");
        green = media("green.mp4", 1920, 1080, 90, 2000, false, "#00ff00");
    }

    String media(String name, int width, int height, int rotation, long durationMs, boolean audio, String color) throws Exception {
        String path = driver.activity.getCacheDir() + "/" + name;
        Driver.media(new JSONObject().put("path", path).put("width", width).put("height", height).put("rotation", rotation)
                .put("duration_ms", durationMs).put("has_audio", audio).put("color", color));
        return path;
    }

    Driver.Reply call(String method, Object... args) throws Exception {
        return driver.call(EDITOR, method, map(args));
    }

    /** Sends the call and answers what the host is asked; returns the reply and adds the lines printed to out. */
    Driver.Reply ask(List<String> out, String method, Object... args) throws Exception {
        Driver.Reply reply = driver.send(EDITOR, method, map(args));
        driver.settle(out);
        return reply;
    }

    // Arguments are read as key, value pairs; an odd count throws on the missing value.
    static Map<String, Object> map(Object... args) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < args.length; i += 2) {
            map.put((String) args[i], args[i + 1]);
        }
        return map;
    }

    // Counts the per-import folders under files/Media; File.list returns null when the folder does
    // not exist, which is counted as 0.
    int mediaDirs() {
        String[] dirs = new File(driver.activity.getFilesDir(), "Media").list();
        return dirs == null ? 0 : dirs.length;
    }

    /** Matches the reply JPEG's size and what legacy Robolectric recorded on each canvas drawn. */
    void assertFrame(String pattern, String method, Object... args) throws Exception {
        // Cleared first so only canvases created during this call are matched.
        Drawn.all.clear();
        byte[] jpeg = (byte[]) call(method, args).value;
        var image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The text is the JPEG's WxH, then each recorded canvas's description with newlines
        // flattened, joined by " | ".
        String drawn = image.getWidth() + "x" + image.getHeight();
        for (Drawn canvas : Drawn.all) {
            drawn += " | " + canvas.getDescription().replace('\n', ' ');
        }
        // The drawn text doubles as the failure message, so a mismatch shows what was actually
        // drawn.
        assertTrue(drawn, drawn.matches(pattern));
    }

    // Legacy canvas shadow that adds every canvas constructed over a bitmap to all, in creation
    // order.
    @Implements(Canvas.class)
    public static class Drawn extends ShadowLegacyCanvas {
        static final List<Drawn> all = new ArrayList<>();
        @Implementation
        protected void __constructor__(Bitmap bitmap) {
            super.__constructor__(bitmap);
            all.add(this);
        }
    }

    @Test
    public void importCopiesProbesAndAnswersAddOperations() throws Exception {
        // Each path yields one add operation, in input order.
        List<?> ops = (List<?>) call("import", "paths", List.of(red, green)).value;
        assertEquals(2, ops.size());
        Map<?, ?> first = (Map<?, ?>) ops.get(0);
        Map<?, ?> source = (Map<?, ?>) first.get("source");
        assertEquals("add", first.get("op"));
        assertEquals("red.mp4", source.get("name"));
        File copy = new File((String) source.get("path"));
        // The copy's grandparent is files/Media, so every import gets its own folder inside Media.
        assertEquals(new File(driver.activity.getFilesDir(), "Media"), copy.getParentFile().getParentFile());
        assertTrue(copy.isFile());
        assertEquals(3000L, first.get("length_ms"));
        assertEquals(false, first.get("proxy_required"));
        // The unrotated 1920x1080 file is landscape; green's 90-degree rotation makes it portrait.
        assertEquals("landscape", first.get("aspect"));
        Map<?, ?> rotated = (Map<?, ?>) ops.get(1);
        assertEquals("portrait", rotated.get("aspect"));
        assertEquals(2000L, rotated.get("length_ms"));
    }

    @Test
    public void importIsAllOrNothing() throws Exception {
        // A 33 ms clip and a 0x0 audio-only file are each imported alongside the valid red.
        String blip = media("blip.mp4", 640, 360, 0, 33, false, "#000000");
        String song = media("song.m4a", 0, 0, 0, 1000, true, "#000000");
        for (String bad : new String[]{blip, song}) {
            Driver.Reply reply = call("import", "paths", List.of(red, bad));
            assertEquals("android_editor", reply.code);
            assertEquals("Choose a file with a video track.", reply.message);
            // No Media folder is left afterwards, so red's copy is not kept when another file in
            // the batch fails.
            assertEquals(0, mediaDirs());
        }
    }

    @Test
    public void pickVideosAsksPermissionThenImportsThePick() throws Exception {
        List<String> out = new ArrayList<>();
        // The reply stays open while the permission request is pending.
        Driver.Reply pick = ask(out, "pickVideos", "files", true);
        assertFalse(pick.done);
        assertTrue(out.toString().contains("REQUEST_PERMISSIONS"));
        driver.permissions(true, VIDEO_PERMISSIONS);
        driver.settle(out);
        // With files set to true, the granted pick opens the document picker.
        assertTrue(out.toString().contains("android.intent.action.OPEN_DOCUMENT"));
        // A second pick while the first is still waiting is refused at once and leaves the first
        // reply open.
        Driver.Reply second = ask(out, "pickVideos", "single", true);
        assertEquals("Could not load the selected video.", second.message);
        assertFalse(pick.done);
        // The picked files are imported and answer the first reply in pick order.
        driver.pick(new JSONArray().put(red).put(green));
        driver.settle(out);
        List<?> ops = (List<?>) pick.value;
        assertEquals(2, ops.size());
        assertEquals("green.mp4", ((Map<?, ?>) ((Map<?, ?>) ops.get(1)).get("source")).get("name"));
        assertEquals("portrait", ((Map<?, ?>) ops.get(1)).get("aspect"));
        out.clear();
        // Permission is already granted, so there is no prompt, and single uses the photo picker.
        Driver.Reply cancelled = ask(out, "pickVideos", "single", true);
        assertFalse(out.toString().contains("REQUEST_PERMISSIONS"));
        assertTrue(out.toString().contains("PICK_IMAGES"));
        // A null pick counts as cancelled and answers an empty list, not an error.
        driver.pick(null);
        driver.settle(out);
        assertTrue(((List<?>) cancelled.value).isEmpty());
    }

    @Test
    public void videoDenialIsRememberedOnlyWhenTheSystemWillNotAskAgain() throws Exception {
        List<String> out = new ArrayList<>();
        // Two denials in a row each show a prompt and reply with the denial text.
        for (int denial = 0; denial < 2; denial++) {
            out.clear();
            Driver.Reply pick = ask(out, "pickVideos", "files", true);
            assertTrue(out.toString().contains("REQUEST_PERMISSIONS"));
            driver.permissions(false, VIDEO_PERMISSIONS);
            driver.settle(out);
            assertEquals(VIDEO, pick.message);
        }
        out.clear();
        // The third attempt answers with the denial text at once, with no prompt.
        assertEquals(VIDEO, ask(out, "pickVideos", "files", true).message);
        assertFalse(out.toString().contains("REQUEST_PERMISSIONS"));
    }

    @Test
    public void requestAudioAccessAnswersTrueOnceGranted() throws Exception {
        List<String> out = new ArrayList<>();
        // Pending until the permission result arrives; once granted, a later call answers true
        // with no prompt.
        Driver.Reply reply = ask(out, "requestAudioAccess");
        assertFalse(reply.done);
        driver.permissions(true, new JSONArray().put("android.permission.READ_MEDIA_AUDIO"));
        driver.settle(out);
        assertEquals(true, reply.value);
        assertEquals(true, call("requestAudioAccess").value);
    }

    @Test
    public void framesFillOrLetterboxAtTheClampedSize() throws Exception {
        // Fill: the 1920x1080 frame scales to 355.6x200, so its left edge is at (200 - 355.6) / 2,
        // about -77.8, recorded as -77.
        assertFrame("200x200 .*at .-77,0. with height=200 .*", "thumbnail", "path", red, "width", 200, "height", 200);
        // Letterbox: on opaque black (-16777216), the frame scales to 200x112.5 with its top at
        // (200 - 112.5) / 2 = 43.75, recorded as height 112 at y 44.
        assertFrame("200x200 .*-16777216.*ff0000 at .0,44. with height=112 .*", "previewFrame", "path", red, "width", 200, "height", 200);
        // Requested sizes are clamped: width 2000 comes back as 768 and height 0 as 1.
        assertFrame("768x1 .*", "previewFrame", "path", green, "width", 2000, "height", 0);
        // 3500 ms is past red's 3000 ms, so there is no frame.
        assertNull(call("previewFrame", "path", red, "position", 3500, "width", 200, "height", 200).value);
    }

    @Test
    public void timelineFrameBlendsInsideTransitions() throws Exception {
        // The first clip runs 2000 ms on the timeline (500..2500), so green starts at 2000 ms and
        // the transition begins there.
        JSONObject first = new JSONObject().put("source", new JSONObject().put("path", red)).put("in_ms", 500).put("out_ms", 2500)
                .put("transition_out", "flash_white");
        JSONObject second = new JSONObject().put("source", new JSONObject().put("path", green)).put("in_ms", 0).put("out_ms", 2000);
        JSONObject document = new JSONObject().put("clips", new JSONArray().put(first).put(second));
        // At 1999 ms only red is drawn, filling the frame.
        assertFrame("640x360 . [^|]*ff0000 at .0,0.[^|]*", "timelineFrame", "document", document.toString(), "position", 1999);
        // 25 ms into green: the portrait green scaled to 202.5x360 sits at x (640 - 202.5) / 2 =
        // 218.75, recorded as 219, and the red frame is drawn over it.
        assertFrame("640x360 .*ff00ff00 at .219,0.*ff0000 at .0,0.*", "timelineFrame", "document", document.toString(), "position", 2025);
        // The third recorded canvas is the one the white flash is painted on.
        var white = Drawn.all.get(2).getLastDrawnRect();
        // 0xbf is 191, about 0.75 of 255, so the white covers the frame at roughly three-quarter
        // opacity.
        assertEquals("RectF(0.0, 0.0, 640.0, 360.0) #bfffffff", white.rect + " #" + Integer.toHexString(white.paint.getColor()));
        first.put("transition_out", "fade");
        document.put("export_aspect", "portrait");
        // In portrait 360x640, green fits exactly at (0,0) and red scales to 360x202.5 with top
        // 218.75, recorded as 219; for fade the previous frame's bytes are drawn at full height.
        assertFrame("360x640 .*ff00ff00 at .0,0.*ff0000 at .0,219.*bytes at .0,0. with height=640.*", "timelineFrame",
                "document", document.toString(), "position", 2125);
        // At 2300 ms the transition has ended and only green is drawn.
        assertFrame("360x640 . [^|]*ff00ff00[^|]*", "timelineFrame", "document", document.toString(), "position", 2300);
    }

    @Test
    public void audioQueriesAndExportLongEdge() throws Exception {
        // red's overview has 30 peaks that rise strictly, all above 0, with the last between 0.99
        // and 1.
        double[] peaks = (double[]) call("audioOverview", "path", red).value;
        assertEquals(30, peaks.length);
        for (int i = 1; i < peaks.length; i++) {
            assertTrue(peaks[i] > peaks[i - 1]);
        }
        assertTrue(peaks[0] > 0 && peaks[29] <= 1 && peaks[29] > 0.99);
        // green has no audio, so its overview and its audio duration are both null.
        assertNull(call("audioOverview", "path", green).value);
        assertEquals(true, call("hasAudio", "path", red).value);
        assertEquals(false, call("hasAudio", "path", green).value);
        assertEquals(3000L, call("audioDuration", "path", red).value);
        assertNull(call("audioDuration", "path", green).value);
        // With no encoder registered, 1080p red gets 1280. After a 1920x1080 AVC encoder is
        // registered, both the 3840x2160 source and green get 1920.
        assertEquals(1280, call("exportLongEdge", "path", red).value);
        Driver.encoder("video/avc", 1920, 1080, false);
        String uhd = media("uhd.mp4", 3840, 2160, 0, 1000, false, "#000000");
        assertEquals(1920, call("exportLongEdge", "path", uhd).value);
        assertEquals(1920, call("exportLongEdge", "path", green).value);
    }

    @Test
    public void importAudioKeepsOnlyFilesWithAudio() throws Exception {
        String song = media("song.m4a", 0, 0, 0, 1000, true, "#000000");
        Map<?, ?> copied = (Map<?, ?>) call("importAudio", "path", song).value;
        assertEquals("song.m4a", copied.get("name"));
        assertTrue(new File((String) copied.get("path")).isFile());
        // The same file is given again as a content URI from driver.provide and keeps its display
        // name.
        Map<?, ?> provided = (Map<?, ?>) call("importAudio", "path", driver.provide(song).toString()).value;
        assertEquals("song.m4a", provided.get("name"));
        Driver.Reply silent = call("importAudio", "path", green);
        assertEquals("Could not open this audio file.", silent.message);
        // Two folders: one for each successful import, none for the silent file.
        assertEquals(2, mediaDirs());
    }

    @Test
    public void shareSendsExportsAndProjectsOnly() throws Exception {
        File files = driver.activity.getFilesDir();
        File export = new File(files, "Exports/clip.mp4");
        File project = new File(files, "Journal/Projects/a/trip.veditor.json");
        File nested = new File(files, "Exports/old/clip.mp4");
        File stray = new File(files, "Journal/trip.veditor.json");
        // Only files directly in Exports, or in a project folder under Journal/Projects, should be
        // shareable; the nested, stray, cache and directory paths are not.
        for (File file : new File[]{export, project, nested, stray}) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), new byte[]{1});
        }
        List<String> out = new ArrayList<>();
        assertNull(ask(out, "share", "path", export.getPath()).value);
        // The second printed line is the share chooser, carrying the MIME type and a content URI
        // under the exports path.
        assertTrue(out.get(1), out.get(1).contains("\"type\":\"video\\/mp4\""));
        assertTrue(out.get(1).contains("content:\\/\\/com.elrelor.veditor.exports\\/exports\\/clip.mp4"));
        assertTrue(out.get(1).contains("android.intent.action.CHOOSER"));
        out.clear();
        assertNull(ask(out, "share", "path", project.getPath()).value);
        assertTrue(out.get(1).contains("application\\/json") && out.get(1).contains("exports\\/projects\\/a\\/trip.veditor.json"));
        for (File file : new File[]{nested, stray, new File(driver.activity.getCacheDir(), "x.mp4"), new File(files, "Exports")}) {
            out.clear();
            assertEquals("The media operation could not be completed.", ask(out, "share", "path", file.getPath()).message);
            // A refused share prints just one line, so no chooser is started.
            assertEquals(1, out.size());
        }
        out.clear();
        // openSettings opens the app's details settings page for its own package.
        assertNull(ask(out, "openSettings").value);
        assertTrue(out.get(1).contains("APPLICATION_DETAILS_SETTINGS") && out.get(1).contains("package:com.elrelor.veditor"));
    }
}
