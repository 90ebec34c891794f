/*
 * Robolectric tests for program-map handling and three MapBuilder uses. A SectionPayloadHandler
 * consumes hand-built sections into a shared TsState, and the tests inspect the readers, PIDs and
 * flags it leaves there; ended counts the state's callback. The MapBuilder tests set its storage
 * and size fields directly, to use it as a SparseArray floor lookup, a flags source and a view's
 * content sensitivity.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;

import host.Driver;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Driver.Retriever.class, Driver.Extractor.class})
public class SectionMapTest {
    int ended;

    // Stream entries are appended after a fixed 12-byte head. The asserts read the PID bytes 0xE1
    // 0x00 and 0xE1 0x01 as 0x100 and 0x101.
    static ByteBufferReader pmt(int... streams) {
        byte[] head = {2, (byte) 0xB0, 0, 0, 1, (byte) 0xC1, 0, 0, (byte) 0xE1, 0, (byte) 0xF0, 0};
        byte[] b = new byte[head.length + streams.length];
        System.arraycopy(head, 0, b, 0, head.length);
        for (int i = 0; i < streams.length; i++) {
            b[head.length + i] = (byte) streams[i];
        }
        return new ByteBufferReader(b, b.length);
    }

    TsState state() {
        TsState state = new TsState(List.of(new TsSectionOwner()), new TsReaderFactory(), () -> ended++);
        // A reader sits at 0x1000, the PID the handler is built for; consuming a PMT removes it.
        state.readersByPid.put(0x1000, new PacketizedReader(null));
        return state;
    }

    @Test
    public void pmtSetsUpAnH264AndAnAacReader() {
        TsState state = state();
        // The PMT makes 0x100 the PCR PID and puts an H264 reader there with a CEA-608 caption
        // format. The six descriptor bytes on 0x101 give its audio reader the language "eng" and
        // role flags 512. Both readers share adjuster 0, and the callback fires once.
        new SectionPayloadHandler(state, 0x1000).consume(pmt(0x1B, 0xE1, 0x00, 0xF0, 0,
                0x0F, 0xE1, 0x01, 0xF0, 6, 10, 4, 'e', 'n', 'g', 3));
        assertEquals(0x100, state.pcrPid);
        assertNull(state.readersByPid.get(0x1000));
        PacketizedReader video = (PacketizedReader) state.readersByPid.get(0x100);
        assertEquals("application/cea-608",
                ((TsReaderFactory.CaptionFormat) ((H264PayloadReader) video.reader).sei.captionFormats.get(0)).mimeType);
        assertEquals(0x100, video.ids.firstTrackId);
        assertEquals(1, video.ids.programNumber);
        assertSame(state.adjusters.get(0), video.adjuster);
        AdtsPayloadReader audio = (AdtsPayloadReader) ((PacketizedReader) state.readersByPid.get(0x101)).reader;
        assertEquals("eng", audio.language);
        assertEquals(512, audio.roleFlags);
        assertTrue(state.trackedPids.get(0x101) && state.assignedTrackIds.get(0x101));
        assertEquals(1, ended);
        assertTrue(state.tracksEnded);
    }

    @Test
    public void pmtDescriptorsKnownPidsAndOtherTables() {
        TsState state = state();
        SectionPayloadHandler handler = new SectionPayloadHandler(state, 0x1000);
        handler.consume(pmt(0x1B, 0xE1, 0x00, 0xF0, 0));
        PayloadReader video = state.readersByPid.get(0x100);
        // A second PMT keeps the reader already at 0x100 and builds an AC-3 reader from the "AC-3"
        // descriptor on 0x102. 0x103, which has no descriptor, is only tracked. A section whose
        // first byte is 0 is ignored entirely, and ended reaches 2.
        handler.consume(pmt(0x02, 0xE1, 0x00, 0xF0, 0,
                6, 0xE1, 0x02, 0xF0, 6, 5, 4, 'A', 'C', '-', '3',
                6, 0xE1, 0x03, 0xF0, 0));
        assertSame(video, state.readersByPid.get(0x100));
        DolbyPayloadReader ac3 = (DolbyPayloadReader) ((PacketizedReader) state.readersByPid.get(0x102)).reader;
        assertEquals(0, ac3.variant);
        assertTrue(state.trackedPids.get(0x103));
        assertNull(state.readersByPid.get(0x103));
        ByteBufferReader other = pmt(0x1B, 0xE1, 0x04, 0xF0, 0);
        other.data[0] = 0;
        handler.consume(other);
        assertFalse(state.trackedPids.get(0x104));
        assertEquals(2, ended);
    }

    @Test
    public void floorLookupAndRoleFlags() {
        // getValueAt returns the value at the largest key not above the argument (25 gives 20's,
        // 99 gives 30's). An argument below every key gives the smallest key's value (5 gives
        // "a"). SparseArray keeps the keys sorted whatever the insertion order.
        SparseArray<String> values = new SparseArray<>();
        values.put(30, "c");
        values.put(10, "a");
        values.put(20, "b");
        MapBuilder lookup = new MapBuilder();
        lookup.storage = values;
        lookup.size = -1;
        assertEquals("b", lookup.getValueAt(25));
        assertEquals("c", lookup.getValueAt(99));
        assertEquals("a", lookup.getValueAt(19));
        assertEquals("a", lookup.getValueAt(5));
        assertEquals("c", lookup.getValueAt(30));
        MapBuilder info = new MapBuilder();
        info.size = 2;
        assertEquals(2048, info.getFlags());
        info.size = 1;
        assertEquals(0, info.getFlags());
    }

    @Test
    public void contentSensitivityOfTheFlutterView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View view = new View(activity);
        view.setId(7);
        activity.setContentView(view);
        MapBuilder sensitivity = new MapBuilder();
        sensitivity.storage = activity;
        // size holds the id of the view acted on: id 7 is found and set. Id 8 matches no view, so
        // the sensitivity reads 0.
        sensitivity.size = 7;
        sensitivity.setContentSensitivity(1);
        assertEquals(1, view.getContentSensitivity());
        assertEquals(1, sensitivity.getSensitivity());
        sensitivity.size = 8;
        sensitivity.setContentSensitivity(2);
        assertEquals(0, sensitivity.getSensitivity());
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 34);
        try {
            // At SDK level 34, getSensitivity answers 2, the value last set, instead of 0. The
            // finally block puts SDK_INT back to 35 even when this fails.
            assertEquals(2, sensitivity.getSensitivity());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
