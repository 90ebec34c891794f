/*
 * Robolectric tests for the clip-preview platform view. Each test creates views through the
 * activity's messenger and drives each one with channel calls addressed by its view id. A
 * single-clip view should play a trimmed MediaItem, a document view should build its composition
 * on the worker, and bad trims and late loads should be refused or dropped. Driver's retriever and
 * extractor shadows take the media's size, length and audio from the JSON given to Driver.media.
 */
package com.elrelor.veditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.media3.transformer.CompositionPlayer;
import androidx.media3.ui.PlayerView;

import host.Driver;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.AbstractPlayer;
import unnamed.MediaItem;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Driver.Retriever.class, Driver.Extractor.class})
public class ClipPreviewTest {
    static final String VIEW = "vn.it36.veditor/clip-preview";
    Driver driver = new Driver();
    String path;

    @Before
    public void start() throws Exception {
        driver.start();
        path = driver.activity.getCacheDir() + "/a.mp4";
        Driver.media(new JSONObject().put("path", path).put("width", 640).put("height", 360).put("duration_ms", 3000).put("has_audio", true));
    }

    // Returns the player behind the created PlayerView so tests can read its items, volume,
    // position and state.
    AbstractPlayer view(int id, Map<String, Object> args) {
        return ((PlayerView) driver.activity.messenger.createView(VIEW, id, args)).player;
    }

    // The channel name is the view type, a slash and the id, so each call reaches only that view.
    Driver.Reply call(int id, String method) throws Exception {
        return driver.call(VIEW + "/" + id, method, null);
    }

    @Test
    public void clipStartsClippedThenPausesResumesAndStops() throws Exception {
        // The 500..2000 ms trim should become clipping of 500000..2000000 us, and muted should map
        // to volume 0.
        AbstractPlayer player = view(1, Map.of("path", path, "in", 500, "out", 2000, "muted", true, "positionMs", 100));
        assertTrue(call(1, "start").done);
        MediaItem item = (MediaItem) player.items.get(0);
        assertEquals(1, player.items.size());
        assertEquals(path, item.local.uri.getPath());
        assertEquals(500000L, item.clipping.startUs);
        assertEquals(2000000L, item.clipping.endUs);
        assertEquals(0f, player.volume, 0f);
        assertEquals(100L, player.positionMs);
        assertTrue(player.prepared && player.isPlaying());
        call(1, "pause");
        assertFalse(player.playWhenReady);
        call(1, "resume");
        assertTrue(player.isPlaying());
        Driver.Reply stop = call(1, "stop");
        assertTrue(stop.done && stop.code == null);
        assertTrue(player.stopped);
        // In media3, playback state 1 is the idle state that a stopped player returns to.
        assertEquals(1, player.playbackState);
    }

    @Test
    public void badTrimIsRefused() throws Exception {
        // Each view is broken in a different way: a zero-length trim, a missing path, and no
        // arguments at all. Every one must answer start with the trim code.
        view(1, Map.of("path", path, "in", 500, "out", 500));
        view(2, Map.of("in", 0, "out", 500));
        view(3, null);
        for (int id = 1; id <= 3; id++) {
            Driver.Reply reply = call(id, "start");
            assertEquals("trim", reply.code);
            assertEquals("Could not play this clip.", reply.message);
        }
    }

    // A one-clip timeline covering the whole 3000 ms file.
    String document() {
        return "{\"clips\":[{\"source\":{\"path\":\"" + path + "\",\"name\":\"a.mp4\"},\"in_ms\":0,\"out_ms\":3000,\"length_ms\":3000}]}";
    }

    @Test
    public void compositionLoadsOnTheWorkerAndPlaysFromThePosition() throws Exception {
        // call waits for the reply, so by then the worker load has finished and the player has
        // prepared at 700 ms.
        CompositionPlayer player = (CompositionPlayer) view(2, Map.of("document", document(), "positionMs", 700));
        assertTrue(call(2, "start").done);
        assertEquals(path, ((MediaItem) player.items.get(0)).local.uri.getPath());
        assertEquals(700L, player.positionMs);
        assertTrue(player.prepared && player.isPlaying());
    }

    @Test
    public void staleOrPausedLoadIsDropped() throws Exception {
        // Calls are only sent here, not settled, so they queue before either worker load returns.
        CompositionPlayer stopped = (CompositionPlayer) view(2, Map.of("document", document()));
        CompositionPlayer paused = (CompositionPlayer) view(3, Map.of("document", document()));
        for (String method : new String[]{"start", "stop", "resume"}) {
            // View 2 is stopped, then resumed, before its load arrives, and view 3 is paused;
            // neither view should take the loaded composition or prepare.
            driver.send(VIEW + "/2", method, null);
        }
        driver.send(VIEW + "/3", "start", null);
        driver.send(VIEW + "/3", "pause", null);
        driver.settle(new ArrayList<>());
        assertNull(stopped.composition);
        assertNull(paused.composition);
        assertFalse(stopped.prepared || paused.prepared);
    }
}
