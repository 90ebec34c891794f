/*
 * Boots the app through the test driver and checks, over the platform channels, that start
 * registers the clip-preview view factory and that both the editor and workspace channels answer.
 * A second test sends an "edit" call that adds one clip and reads back the resulting timeline
 * document. Unknown methods come back as not implemented, and unknown edit operations come back as
 * an error message instead of a thrown exception.
 */
package com.elrelor.veditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import host.Driver;

import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Driver.Retriever.class, Driver.Extractor.class})
public class StartTest {
    static final String EDITOR = "vn.it36.veditor/ios-editor";

    @Test
    public void startRegistersChannelsAndAnswersThroughTheWorker() throws Exception {
        Driver driver = new Driver();
        driver.start();
        assertTrue(driver.activity.messenger.viewFactories.containsKey("vn.it36.veditor/clip-preview"));
        String path = driver.activity.getCacheDir() + "/a.mp4";
        Driver.media(new JSONObject().put("path", path).put("width", 640).put("height", 360).put("duration_ms", 2000).put("has_audio", true));
        // Nothing is ever written at this path, so hasAudio answers from the metadata that
        // Driver.media registered for it.
        assertEquals(true, driver.call(EDITOR, "hasAudio", Map.of("path", path)).value);
        assertTrue(driver.call(EDITOR, "noSuchMethod", null).notImplemented);
        // On a fresh store getLanguage completes (done) with a null value, which is how an empty
        // answer differs from no answer.
        Driver.Reply language = driver.call("vn.it36.veditor/workspace", "getLanguage", null);
        assertTrue(language.done);
        assertEquals(null, language.value);
    }

    @Test
    public void editAddsAnImportedClipThroughTheNativeTimeline() throws Exception {
        Driver driver = new Driver();
        driver.start();
        // The edits are a JSON string of operations; this "add" carries the source, length and
        // aspect fields that an import reply supplies.
        String edits = "[{\"op\":\"add\",\"source\":{\"path\":\"/m/a.mp4\",\"name\":\"a.mp4\"},\"length_ms\":1500,\"proxy_required\":false,\"aspect\":\"portrait\"}]";
        Map reply = (Map) driver.call(EDITOR, "edit", Map.of("edits", edits)).value;
        // With one clip, the duration equals its 1500 ms length. The document records the first
        // imported aspect and sets the clip's out_ms to that length.
        assertEquals(1500L, reply.get("duration"));
        JSONObject document = new JSONObject((String) reply.get("document"));
        assertEquals("portrait", document.getString("first_import_aspect"));
        assertEquals(1500, document.getJSONArray("clips").getJSONObject(0).getInt("out_ms"));
        assertEquals("Unknown edit operation.", driver.call(EDITOR, "edit", Map.of("edits", "[{\"op\":\"cut\"}]")).message);
    }
}
