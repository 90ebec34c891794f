/*
 * Pins worked outputs of several media pieces: the audio compressor's fades, ducking and level
 * reduction, a transport-stream parser for AIT sections and event messages, a chunk-index seek
 * map, a PCR seeker, and MapBuilder as map builder and splitter, plus a JSON codec. Static helpers
 * build the raw inputs by hand (sample buffers, section bytes, 188-byte packets, a fixed-position
 * input source), so each expected number traces back to bytes the test itself wrote.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap.SimpleEntry;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class FragmentsTest {
    static short[] run(EffectConfig config, int channels, short[] in) throws Exception {
        AudioCompressor c = new AudioCompressor(config, 0);
        AudioFormat format = new AudioFormat(1000, channels, 2);
        // configure answers stereo for mono and stereo input alike, so a mono input of n samples
        // comes back as 2n interleaved values.
        assertEquals(new AudioFormat(1000, 2, 2), c.configure(format));
        c.format = format;
        c.reset();
        ByteBuffer b = ByteBuffer.allocateDirect(in.length * 2).order(ByteOrder.nativeOrder());
        // Writing through the short view leaves b's own position at 0, so process sees all
        // in.length * 2 bytes.
        b.asShortBuffer().put(in);
        c.process(b);
        short[] out = new short[c.outputBuffer.remaining() / 2];
        c.outputBuffer.asShortBuffer().get(out);
        return out;
    }

    static short[] constant(int n, int v) {
        short[] s = new short[n];
        Arrays.fill(s, (short) v);
        return s;
    }

    /**
     * Output index 2f is frame f of the mono input. Frame 0 is silent, frame 50 is at about half
     * level (8191), frame 299 is at full level (16383, one below the input), and frame 400 is
     * still pulled down to between 1638 and 4000.
     */
    @Test
    public void compressorFadesInAndDucksInsideARange() throws Exception {
        EffectConfig config = new EffectConfig(100, 1000, 100, 0, 0, 0, 0, 0, 20, List.of(new TimeRange(300, 400)), 0);
        short[] out = run(config, 1, constant(500, 16384));
        assertEquals(1000, out.length);
        assertEquals(0, out[0]);
        assertEquals(8191, out[100]);
        assertEquals(16383, out[598]);
        assertTrue(out[800] > 1638 && out[800] < 4000);
        // A duck level with no range list never ducks.
        assertEquals(16383, run(new EffectConfig(100, 0, 0, 0, 0, 0, 0, 0, 20, null, 0), 1, constant(10, 16384))[0]);
    }

    /**
     * Three channels, or a last format field of 4, are refused. The stereo pair (16384, -8192)
     * comes out at about half from the first frame, (8191, -4095); by frame 850 the left side has
     * halved again to 4095, and by frame 950 it is 0.
     */
    @Test
    public void compressorStereoVolumeFadeOutAndLevelReduction() throws Exception {
        AudioCompressor plain = new AudioCompressor(new EffectConfig(100, 0, 0, 0, 0, 0, 0, 0, null, 2046), 0);
        for (AudioFormat bad : new AudioFormat[]{new AudioFormat(1000, 3, 2), new AudioFormat(1000, 1, 4)}) {
            assertThrows(UnsupportedFormatException.class, () -> plain.configure(bad));
        }
        short[] in = new short[2000];
        for (int i = 0; i < 1000; i++) {
            in[2 * i] = 16384;
            in[2 * i + 1] = -8192;
        }
        short[] out = run(new EffectConfig(50, 900, 0, 100, 0, 0, 0, 0, 0, null, 0), 2, in);
        assertEquals(8191, out[0]);
        assertEquals(-4095, out[1]);
        assertEquals(4095, out[2 * 850]);
        assertEquals(0, out[2 * 950]);
        // Full noise reduction silences a quiet signal's start and leaves a loud one's level.
        EffectConfig reduce = new EffectConfig(100, 0, 0, 0, 0, 0, 0, 100, 0, null, 0);
        assertEquals(0, run(reduce, 1, constant(100, 164))[0]);
        assertEquals(16383, run(reduce, 1, constant(800, 16384))[1400]);
    }

    /**
     * Every length byte is derived from base.length or the block size n. The section therefore
     * stays consistent with or without the path entry, which adds 10 bytes to d and to each of the
     * three lengths n + 22, n + 9 and n.
     */
    static ByteBuffer ait(boolean withPath) {
        ByteArrayOutputStream d = new ByteArrayOutputStream();
        byte[] base = "http://a/".getBytes(StandardCharsets.US_ASCII);
        d.write(2);
        d.write(5 + base.length);
        d.writeBytes(new byte[]{0, 3, 0, (byte) base.length});
        d.writeBytes(base);
        d.write(0);
        if (withPath) {
            d.write(21);
            d.write(8);
            d.writeBytes("app.html".getBytes(StandardCharsets.US_ASCII));
        }
        int n = d.size();
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.writeBytes(new byte[]{116, (byte) 0xF0, (byte) (n + 22), 0, 16, (byte) 0xC1, 0, 0, (byte) 0xF0, 0, (byte) 0xF0, (byte) (n + 9)});
        s.writeBytes(new byte[]{0, 0, 0, 1, 0, 1, 1, (byte) 0xF0, (byte) n});
        s.writeBytes(d.toByteArray());
        s.writeBytes(new byte[4]);
        return ByteBuffer.wrap(s.toByteArray());
    }

    @Test
    public void aitSectionGivesTheApplicationUrl() {
        // Base URL and path join into one entry. A section without the path, or one whose first
        // byte is changed from 116 to 2, parses to null.
        MetadataBundle bundle = new TransportStreamParser(0).parse(null, ait(true));
        assertArrayEquals(new MetadataEntry[]{new AppInfoEntry("http://a/app.html", 1)}, bundle.entries);
        assertNull(new TransportStreamParser(0).parse(null, ait(false)));
        ByteBuffer other = ait(true);
        other.put(0, (byte) 2);
        assertNull(new TransportStreamParser(0).parse(null, other));
    }

    @Test
    public void eventMessageIsDecoded() {
        // Two zero-terminated strings, two big-endian 32-bit fields, then the payload. The
        // expected entry reads 0x000003E8 as 1000 and keeps 0xFF000007 positive, so the second
        // field is read unsigned; input cut after the first string throws instead.
        byte[] b = {'u', 0, 'v', 0, 0, 0, 3, (byte) 0xE8, (byte) 0xFF, 0, 0, 7, 9, 8};
        MetadataBundle bundle = new TransportStreamParser(1).parse(null, ByteBuffer.wrap(b));
        assertArrayEquals(new MetadataEntry[]{new EventMessageEntry("u", "v", 1000, 0xFF000007L, new byte[]{9, 8})}, bundle.entries);
        assertThrows(NullPointerException.class, () -> new TransportStreamParser(1).parse(null, ByteBuffer.wrap(new byte[]{'u', 0})));
    }

    static SeekPointPair pair(long t1, long p1, long t2, long p2) {
        return new SeekPointPair(new SeekPosition(t1, p1), new SeekPosition(t2, p2));
    }

    @Test
    public void chunkIndexBracketsTheTime() {
        // positions[k] and times[k] describe chunk k. A time between chunks gives the pair around
        // it (1500 gives 1000 and 2000), and a time before chunk 0 pairs chunk 0 with the origin
        // (0, 0). An exact hit or a time past the last chunk gives one point twice.
        ChunkIndexSeekMap map = new ChunkIndexSeekMap(5000, new long[]{100, 200, 300}, new long[]{1000, 2000, 3000});
        assertTrue(map.isSeekable());
        assertEquals(5000, map.getDurationUs());
        assertEquals(pair(1000, 100, 2000, 200), map.getSeekPoints(1500));
        assertEquals(pair(0, 0, 1000, 100), map.getSeekPoints(500));
        assertEquals(pair(2000, 200, 2000, 200), map.getSeekPoints(2000));
        assertEquals(pair(3000, 300, 3000, 300), map.getSeekPoints(9000));
        ChunkIndexSeekMap empty = new ChunkIndexSeekMap(0, new long[0], new long[0]);
        assertEquals(false, empty.isSeekable());
        assertEquals(pair(0, 0, 0, 0), empty.getSeekPoints(10));
        assertThrows(IllegalArgumentException.class, () -> new ChunkIndexSeekMap(0, new long[1], new long[2]));
    }

    /**
     * After the header the packet is padded with 0xFF. The 33-bit pcr puts its top 32 bits in
     * bytes 6 to 9 and its lowest bit in the top bit of byte 10.
     */
    static byte[] packet(int pid, long pcr) {
        byte[] p = new byte[188];
        Arrays.fill(p, (byte) 0xFF);
        p[0] = 0x47;
        p[1] = (byte) (0x40 | pid >> 8);
        p[2] = (byte) pid;
        p[3] = 0x20;
        p[4] = (byte) 183;
        p[5] = 0x10;
        p[6] = (byte) (pcr >> 25);
        p[7] = (byte) (pcr >> 17);
        p[8] = (byte) (pcr >> 9);
        p[9] = (byte) (pcr >> 1);
        p[10] = (byte) ((pcr & 1) << 7 | 0x7E);
        return p;
    }

    /**
     * Every peekFully copies from the same fixed position, so the seeker sees a window starting
     * there and the same bytes on each peek.
     */
    static SeekResult seek(MapBuilder seeker, byte[] stream, int position, long targetUs) {
        return seeker.seekForTimestamp(new InputSource() {
            public long getPosition() {
                return position;
            }

            public long getLength() {
                return stream.length;
            }

            public void peekFully(byte[] target, int offset, int length) {
                System.arraycopy(stream, position, target, offset, length);
            }
        }, targetUs);
    }

    static void assertResult(int type, long timestamp, long bytePosition, SeekResult r) {
        assertEquals(Arrays.asList(type, timestamp, bytePosition), Arrays.asList(r.type, r.timestampToUpdate, r.bytePositionToUpdate));
    }

    @Test
    public void pcrSeekFindsThePacketAroundTheTarget() {
        // After one stray byte, packet i of PID 0x100 starts at 1 + 376 * i and carries pcr 90000
        // * i, which the asserts read as i seconds. The PID 0x101 packets between them carry pcr 0
        // and are never picked.
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(0);
        for (int i = 0; i < 4; i++) {
            s.writeBytes(packet(0x100, 90000L * i));
            s.writeBytes(packet(0x101, 0));
        }
        byte[] stream = s.toByteArray();
        MapBuilder seeker = new MapBuilder();
        seeker.helper = new ByteBufferReader(new byte[0], 0);
        seeker.storage = new TimeAdjuster();
        seeker.size = 0x100;
        long unset = -9223372036854775807L;
        // 1.5 s lands on the 1 s packet at 377, and 2.05 s on the 2 s packet at 753. From 377 the
        // first pcr is already past a 0.5 s target (type -1). A target past every pcr gives the
        // last one, 3 s, and the end of data, 1 + 8 * 188 = 1505 (type -2).
        assertResult(0, unset, 1 + 376, seek(seeker, stream, 0, 1_500_000));
        assertResult(0, unset, 1 + 752, seek(seeker, stream, 0, 2_050_000));
        assertResult(-1, 1_000_000, 377, seek(seeker, stream, 377, 500_000));
        assertResult(-2, 3_000_000, 1 + 8 * 188, seek(seeker, stream, 0, 10_000_000));
        assertEquals(SeekResult.NO_MATCH, seek(seeker, Arrays.copyOf(packet(0x101, 0), 300), 0, 0));
        seeker.flush();
        assertEquals(0, ((ByteBufferReader) seeker.helper).bytesLeft());
    }

    @Test
    public void mapBuilderThrowsOrKeepsTheLastDuplicate() {
        // build(true) throws on a repeated key. build(false) lets the last put win, so "a" maps to
        // 3 and the map keeps two entries.
        assertThrows(IllegalArgumentException.class, () -> new MapBuilder(2).put("a", 1).put("b", 2).put("a", 3).build(true));
        FrozenMap kept = new MapBuilder(2).put("a", 1).put("b", 2).put("a", 3).build(false);
        assertEquals(Map.of("a", 3, "b", 2), kept);
        assertEquals(3, kept.get("a"));
        assertThrows(UnsupportedOperationException.class, () -> kept.put("c", 1));
    }

    @Test
    public void mapBuilderSizesAndNulls() {
        assertEquals(Map.of(), new MapBuilder(0).build(true));
        assertEquals(Map.of("k", 1), new MapBuilder(0).putAll(Map.of("k", 1).entrySet()).build(true));
        // A builder sized 1 still takes 300 entries. A null value, or a null key given through
        // putAll, throws at the put, before build.
        MapBuilder big = new MapBuilder(1);
        for (int i = 0; i < 300; i++) {
            big.put(i, "v" + i);
        }
        FrozenMap map = big.build();
        assertEquals(300, map.size());
        assertEquals("v299", map.get(299));
        assertNull(map.get(300));
        assertThrows(NullPointerException.class, () -> new MapBuilder(1).put("k", null));
        assertThrows(NullPointerException.class, () -> new MapBuilder(1).putAll(List.of(new SimpleEntry<>(null, 1))));
    }

    @Test
    public void splitterKeepsEmptyPieces() {
        // Empty pieces survive, trailing ones too. "x::::y::" matches "::" left to right without
        // overlap, giving x, "", y, "". An empty input gives one empty piece in an unmodifiable
        // list.
        assertEquals(List.of("a", "", "b"), MapBuilder.ofChar(',').splitToList("a,,b"));
        assertEquals(List.of("x", "", "y", ""), MapBuilder.ofString("::").splitToList("x::::y::"));
        assertEquals(List.of("a", "b"), MapBuilder.ofString(";").splitToList("a;b"));
        List pieces = MapBuilder.ofChar(',').splitToList("");
        assertEquals(List.of(""), pieces);
        assertThrows(UnsupportedOperationException.class, () -> pieces.add("z"));
        assertThrows(IllegalArgumentException.class, () -> MapBuilder.ofString(""));
    }

    @Test
    public void jsonCodecRoundTripsAndRejectsTrailingContent() throws Exception {
        // encode leaves the position after the written bytes, hence the flip; a wrapped array
        // needs none. Trailing content ("1 2") and unfinished input ("{") both fail with "Invalid
        // JSON".
        ByteBuffer encoded = JsonCodec.INSTANCE.encode(Map.of("a", List.of(1, "x")));
        encoded.flip();
        JSONObject decoded = (JSONObject) JsonCodec.INSTANCE.decode(encoded);
        assertEquals("[1,\"x\"]", decoded.getJSONArray("a").toString());
        ByteBuffer text = JsonCodec.INSTANCE.encode("hi");
        text.flip();
        assertEquals("hi", JsonCodec.INSTANCE.decode(text));
        assertTrue(JsonCodec.INSTANCE.decode(ByteBuffer.wrap("[]".getBytes())) instanceof JSONArray);
        assertNull(JsonCodec.INSTANCE.encode(null));
        assertNull(JsonCodec.INSTANCE.decode(null));
        for (String bad : new String[]{"1 2", "{"}) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                    () -> JsonCodec.INSTANCE.decode(ByteBuffer.wrap(bad.getBytes())));
            assertEquals("Invalid JSON", e.getMessage());
        }
    }
}
