/*
 * Checks how the editor's native source decoder handles QuickTime clips: probing, import,
 * thumbnails and conversion. Each test copies bundled .mov resources into the activity cache and
 * then works on those copies. start() must run first, because the editor and its decoder exist
 * only once the driver has started the activity. Probing is checked twice: raw through
 * decoder.probe (stored size, rotation, audio, transfer) and through editor.probeMedia, which
 * reports the size as displayed after rotation plus a colour pair. Conversions are written to the
 * cache's SourceConversions folder, and the tests count its entries to show reuse and to show that
 * failures leave nothing behind.
 */
package com.elrelor.veditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import host.Driver;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.ColorInfo;
import unnamed.ProbeResult;
import unnamed.VideoInfo;

/** QuickTime sources through the native decoder; the .mov files are 64x36, 1 s, 10 fps (made with Debian's ffmpeg). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Driver.Retriever.class, Driver.Extractor.class, Driver.Muxer.class})
public class SourceDecoderTest {
    // Channel the driver routes the "import" and "thumbnail" calls to.
    static final String EDITOR = "vn.it36.veditor/ios-editor";
    Driver driver = new Driver();
    AndroidEditor editor;
    AndroidSourceDecoder decoder;

    @Before
    public void start() {
        // Must come before the two reads below, since driver.activity and its editor are set up by
        // start().
        driver.start();
        editor = driver.activity.editor;
        decoder = editor.sourceDecoder;
    }

    // Files.copy without a replace option throws if the target already exists, so each resource
    // can be copied only once per test; that is why rotated.mov is later reopened with new File
    // rather than copied again.
    File mov(String name) throws Exception {
        File file = new File(driver.activity.getCacheDir(), name);
        Files.copy(getClass().getResourceAsStream("/mov/" + name), file.toPath());
        return file;
    }

    // Flattens the probe into a fixed order (width, height, durationMs, rotation, frameRate,
    // hasAudio as 1 or 0, transfer) so that one assertArrayEquals covers every field. It
    // dereferences the result, so a file whose probe returns null has to be probed directly.
    long[] probe(File file) {
        ProbeResult p = decoder.probe(file);
        return new long[]{p.width, p.height, p.durationMs, p.rotation, p.frameRate, p.hasAudio ? 1 : 0, p.transfer};
    }

    // File.list returns null when the folder does not exist, so the length checks depend on the
    // decoder having created SourceConversions.
    String[] conversions() {
        return new File(driver.activity.getCacheDir(), "SourceConversions").list();
    }

    @Test
    public void importOfMovProbesItNatively() throws Exception {
        String path = mov("rotated.mov").getPath();
        // The reply value is a list of clip maps, one per imported path. The clip reports portrait
        // although it is stored at 64x36, which matches the 90-degree rotation that probe reports
        // for this file.
        List clips = (List) driver.call(EDITOR, "import", Map.of("paths", List.of(path))).value;
        Map clip = (Map) clips.get(0);
        assertEquals(1000L, clip.get("length_ms"));
        assertEquals("portrait", clip.get("aspect"));
        assertEquals(false, clip.get("proxy_required"));
        // The clip source stays the imported .mov, not a file from SourceConversions.
        assertTrue(((String) ((Map) clip.get("source")).get("path")).endsWith("/rotated.mov"));
    }

    @Test
    public void probeAnswersStoredSizeRotationAudioAndTransfer() throws Exception {
        // plain.mov has rotation 0 and no audio, rotated.mov has rotation 90 and audio, and both
        // carry transfer code 3.
        assertArrayEquals(new long[]{64, 36, 1000, 0, 10, 0, 3}, probe(mov("plain.mov")));
        assertArrayEquals(new long[]{64, 36, 1000, 90, 10, 1, 3}, probe(mov("rotated.mov")));
        File hdr = mov("hdr.mov");
        File hlg = mov("hlg.mov");
        assertArrayEquals(new long[]{64, 36, 1000, 0, 10, 0, 6}, probe(hdr));
        assertEquals(7, decoder.probe(hlg).transfer);
        // probeMedia swaps the sides for the 90-degree rotation, so stored 64x36 is reported as
        // 36x64.
        VideoInfo rotated = editor.probeMedia(new File(driver.activity.getCacheDir(), "rotated.mov"));
        assertEquals(36, rotated.width);
        assertEquals(64, rotated.height);
        assertEquals(new ColorInfo(3, 1), rotated.color);
        assertEquals(new ColorInfo(6, 6), editor.probeMedia(hdr).color);
        // Only 10-bit HEVC preserves HDR: hlg.mov is 8-bit HEVC, though the device reports its transfer.
        Driver.media(new JSONObject().put("path", hdr.getPath()).put("width", 64).put("height", 36).put("transfer", 6));
        Driver.media(new JSONObject().put("path", hlg.getPath()).put("width", 64).put("height", 36).put("transfer", 7));
        assertTrue(decoder.preservesHdr(hdr, new ColorInfo(6, 6)));
        assertFalse(decoder.preservesHdr(hlg, new ColorInfo(7, 6)));
        // Three arbitrary bytes are no container: the raw probe returns null, while probeMedia
        // still returns a VideoInfo whose probe field is null.
        File broken = new File(driver.activity.getCacheDir(), "broken.mov");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        assertNull(decoder.probe(broken));
        assertEquals(null, editor.probeMedia(broken).probe);
    }

    @Test
    public void thumbnailConvertsOnceThenReadsTheCachedFile() throws Exception {
        Driver.encoder("video/avc", 1920, 1080, false);
        File source = mov("rotated.mov");
        // The first byte 0xFF is the start of a JPEG marker. Producing the thumbnail has converted
        // the .mov exactly once, and the result is checked below.
        byte[] jpeg = (byte[]) driver.call(EDITOR, "thumbnail", Map.of("path", source.getPath(), "width", 90, "height", 160)).value;
        assertEquals((byte) 0xFF, jpeg[0]);
        String[] names = conversions();
        assertEquals(1, names.length);
        // The converted file keeps the displayed orientation (36x64) and the 1000 ms duration.
        File converted = new File(driver.activity.getCacheDir(), "SourceConversions/" + names[0]);
        VideoInfo info = editor.probeMedia(converted);
        assertEquals(36, info.width);
        assertEquals(64, info.height);
        assertEquals(1000L, info.durationMs);
        // The cached file is overwritten with a single byte. convert with the thumbnail's
        // arguments (64x36, rotation 90, 10 fps, transfer 3, long edge 1280) returns the same path
        // and the file keeps its one byte, so an existing conversion is reused and not rebuilt.
        Files.write(converted.toPath(), new byte[]{7});
        assertEquals(converted.getPath(), decoder.convert(source, 64, 36, 90, 10, 3, 1280));
        assertEquals(1, converted.length());
        // Scaled down to the long edge, each side floored to even: 64x36 at 33 gives 32x18.
        info = editor.probeMedia(new File(decoder.convert(source, 64, 36, 0, 10, 3, 33)));
        assertEquals(32, info.width);
        assertEquals(18, info.height);
        // Different arguments produce a second file and leave the first one in place.
        assertEquals(2, conversions().length);
    }

    @Test
    public void failedConversionsLeaveNoFile() throws Exception {
        Driver.encoder("video/hevc", 1920, 1080, true);
        File broken = new File(driver.activity.getCacheDir(), "broken.mov");
        Files.write(broken.toPath(), new byte[]{1, 2, 3});
        File hdr = mov("hdr.mov");
        // Height 0 fails with Kotlin's default require message, before any file is made.
        assertFails("Failed requirement.", () -> decoder.convert(hdr, 64, 0, 0, 10, 6, 1280));
        // An unreadable source fails during conversion with a numbered message.
        assertFails("Source conversion failed (1).", () -> decoder.convert(broken, 64, 36, 0, 10, 6, 1280));
        // An HDR result must read back as 10-bit HEVC; this device's encoder writes its input as it is.
        assertFails("Check failed.", () -> decoder.convert(hdr, 64, 36, 0, 10, 6, 1280));
        // None of the three failures left a file in SourceConversions.
        assertEquals(0, conversions().length);
    }

    // assertThrows also accepts subclasses, so the IllegalArgumentException from a require and the
    // IllegalStateException from a check both pass as RuntimeException. Only the exact message
    // tells the failures apart.
    static void assertFails(String message, ThrowingRunnable call) {
        assertEquals(message, assertThrows(RuntimeException.class, call).getMessage());
    }
}
