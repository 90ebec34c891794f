// The Dart side and the Android system UI for the app under Robolectric: sends method calls, answers dialogs and pickers, plays the device's media framework.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.backup.BackupDataOutput;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.media3.ui.PlayerView;

import com.elrelor.veditor.CheckoutBackupAgent;
import com.elrelor.veditor.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import unnamed.AbstractPlayer;
import unnamed.Callbacks;
import unnamed.MediaItem;
import unnamed.Params;
import unnamed.Transformer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Driver.Retriever.class, Driver.Extractor.class, Driver.Muxer.class})
public class Driver {
    /** Registered media by file content, so that the app's copies of a file read as the file. */
    static final Map<String, JSONObject> media = new HashMap<>();
    static final Pattern RENDERED = Pattern.compile("\\Aoutput (\\d+)x(\\d+)\\n(?s:.*)\\nduration (\\d+) us\\n\\z");
    public MainActivity activity;
    /** Replies that have not arrived yet, in the order the calls were sent. */
    final List<Reply> pending = new ArrayList<>();
    int dartCalls;
    /** The system's permission dialog the app opened last, and the permissions the user has denied before. */
    Intent permissionDialog;
    /** The video picker the app opened last. */
    Intent picker;
    final java.util.Set<String> denied = new java.util.HashSet<>();
    /** The transport's copy: the last data written for each key. */
    final Map<String, BackupDataEntity> backup = new java.util.LinkedHashMap<>();
    /** The clip-preview views by id, and the player state last printed for each. */
    final Map<Integer, PlayerView> views = new java.util.TreeMap<>();
    final Map<Integer, String> playerStates = new HashMap<>();

    /** The reply to one method call: success value, error or notImplemented. */
    public static final class Reply implements Callbacks {
        public final String method;
        public boolean done;
        public Object value;
        public String code;
        public String message;
        public boolean notImplemented;

        Reply(String method) {
            this.method = method;
        }

        @Override
        public void success(Object result) {
            value = result;
            done = true;
        }

        @Override
        public void error(String code, String message, Object details) {
            this.code = code;
            this.message = message;
            done = true;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
            done = true;
        }
    }

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Driver.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) {
                continue;
            }
            List<String> out = new ArrayList<>();
            try {
                command(new JSONObject(line), out);
            } catch (Exception e) {
                out.add(new JSONObject().put("failed", String.valueOf(e)).toString());
            }
            out.forEach(System.out::println);
            System.out.flush();
        }
    }

    public void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ANDROID_ID is one fixed string here, where a real device gives each app signing key and
        // user its own value.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c2a1b9d8e7f60");
    }

    /** Runs one command and adds one JSON line per outcome to out. */
    public void command(JSONObject command, List<String> out) throws Exception {
        String host = command.optString("host", null);
        if (host == null) {
            send(command.getString("call"), command.getString("method"), command.opt("args"));
        } else if (host.equals("media")) {
            media(command);
        } else if (host.equals("encoder")) {
            encoder(command.getString("mime"), command.getInt("max_width"), command.getInt("max_height"), command.optBoolean("ten_bit"));
        } else if (host.equals("grant") || host.equals("deny")) {
            permissions(host.equals("grant"), command.optJSONArray("permissions"));
        } else if (host.equals("pick")) {
            pick(command.optJSONArray("uris"));
        } else if (host.equals("view")) {
            views.put(command.getInt("id"), (PlayerView) activity.messenger.createView(command.getString("type"), command.getInt("id"), plain(command.opt("args"))));
        } else if (host.equals("backup")) {
            out.add(new JSONObject().put("backup", backup()).toString());
        } else if (host.equals("restore")) {
            restore();
        } else {
            throw new IllegalArgumentException("Unknown host command " + host);
        }
        settle(out);
    }

    /** Sends a call from Dart; its reply is collected by settle. */
    public Reply send(String channel, String method, Object args) throws Exception {
        Reply reply = new Reply(method);
        pending.add(reply);
        activity.messenger.send(channel, new Params(plain(args), method), reply);
        return reply;
    }

    /** Sends a call and waits for its reply. */
    public Reply call(String channel, String method, Object args) throws Exception {
        Reply reply = send(channel, method, args);
        settle(new ArrayList<>());
        return reply;
    }

    /** Runs the main looper until every reply has arrived or the app waits on nothing but the host. */
    public void settle(List<String> out) throws Exception {
        int quiet = 0;
        long deadline = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            boolean busy = running(activity.editor.worker) || running(activity.editor.exportExecutor) || !shadowOf(Looper.getMainLooper()).isIdle();
            for (Iterator<Reply> it = pending.iterator(); it.hasNext(); ) {
                Reply reply = it.next();
                if (reply.done) {
                    it.remove();
                    out.add(outcome(reply));
                    quiet = 0;
                }
            }
            quiet = busy ? 0 : quiet + 1;
            if (pending.isEmpty() && !busy || quiet > 100) {
                break;
            }
            sleep();
        }
        List<Map.Entry<String, Params>> sent = activity.messenger.sentToDart;
        for (; dartCalls < sent.size(); dartCalls++) {
            Params call = sent.get(dartCalls).getValue();
            out.add(json("dart", new JSONObject().put("channel", sent.get(dartCalls).getKey()).put("method", call.method).put("args", JSONObject.wrap(call.arguments))));
        }
        for (Map.Entry<Integer, PlayerView> view : views.entrySet()) {
            AbstractPlayer player = view.getValue().player;
            JSONArray items = new JSONArray();
            for (Object item : player.items) {
                items.put(Transformer.describe((MediaItem) item));
            }
            String state = new JSONObject().put("id", view.getKey()).put("items", items).put("volume", player.volume)
                    .put("play_when_ready", player.playWhenReady).put("prepared", player.prepared).put("stopped", player.stopped)
                    .put("position_ms", player.positionMs).toString();
            if (!state.equals(playerStates.put(view.getKey(), state))) {
                out.add("{\"player\":" + state + "}");
            }
        }
        // Robolectric hands the newest start back first: each goes in front of the later ones.
        int first = out.size();
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                permissionDialog = intent;
            } else if (String.valueOf(intent.getAction()).endsWith("PICK_IMAGES") || "android.intent.action.OPEN_DOCUMENT".equals(intent.getAction())) {
                picker = intent;
            }
            out.add(first, json("activity", describe(intent)));
        }
    }

    /** Whether the executor is still working: a no-op handed to it has not run shortly after. */
    static boolean running(ExecutorService executor) {
        Future<?> probe = executor.submit(() -> { });
        sleep();
        return !probe.isDone();
    }

    static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    String outcome(Reply reply) throws Exception {
        JSONObject line = new JSONObject().put("method", reply.method);
        if (reply.notImplemented) {
            return line.put("notImplemented", true).toString();
        }
        if (reply.code != null) {
            return line.put("error", new JSONObject().put("code", reply.code).put("message", reply.message)).toString();
        }
        Object value = reply.value;
        if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            File dir = new File("target/driver");
            dir.mkdirs();
            File file = new File(dir, reply.method + "-" + System.nanoTime() + ".bin");
            Files.write(file.toPath(), bytes);
            value = new JSONObject().put("path", file.getAbsolutePath()).put("size", bytes.length);
        }
        return line.put("reply", value == null ? JSONObject.NULL : JSONObject.wrap(value)).toString();
    }

    static String json(String key, Object value) throws Exception {
        return new JSONObject().put(key, value).toString();
    }

    static JSONObject describe(Intent intent) throws Exception {
        JSONObject extras = new JSONObject();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                Object wrapped = JSONObject.wrap(value);
                extras.put(key, value instanceof Intent ? describe((Intent) value) : wrapped != null ? wrapped : String.valueOf(value));
            }
        }
        return new JSONObject().put("action", intent.getAction()).put("data", intent.getDataString()).put("type", intent.getType()).put("package", intent.getPackage()).put("extras", extras);
    }

    /** JSON values as the Flutter codec hands them to Java: maps, lists, strings, numbers, booleans, null. */
    static Object plain(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(plain(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }

    /** What the device's media framework reports for a file; the file is made when it is missing. */
    public static void media(JSONObject facts) throws Exception {
        String path = facts.getString("path");
        File file = new File(path);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), ("media " + path + "\n").getBytes(StandardCharsets.UTF_8));
        }
        media.put(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1), facts);
        int width = facts.optInt("width");
        int height = facts.optInt("height");
        long durationMs = facts.optLong("duration_ms");
        boolean hasAudio = facts.optBoolean("has_audio");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(facts.optInt("rotation")));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(durationMs));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO, hasAudio ? "yes" : null);
        DataSource source = DataSource.toDataSource(path);
        if (width > 0 && height > 0) {
            MediaFormat video = MediaFormat.createVideoFormat("video/avc", width, height);
            video.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
            if (facts.has("transfer")) {
                video.setInteger(MediaFormat.KEY_COLOR_TRANSFER, facts.getInt("transfer"));
                video.setInteger(MediaFormat.KEY_COLOR_STANDARD, facts.getInt("transfer") == 3 ? 1 : 6);
            }
            ShadowMediaExtractor.addTrack(source, video, new byte[16]);
        }
        if (hasAudio) {
            // 16-bit mono PCM at 8 kHz whose level rises over the file, decoded by a pass-through decoder.
            MediaFormat audio = MediaFormat.createAudioFormat("audio/raw", 8000, 1);
            audio.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
            ByteBuffer pcm = ByteBuffer.allocate((int) (durationMs * 16)).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; pcm.remaining() >= 2; i++) {
                pcm.putShort((short) ((i % 2 == 0 ? 1 : -1) * (32767L * i / (durationMs * 8))));
            }
            ShadowMediaExtractor.addTrack(source, audio, pcm.array());
            ShadowMediaCodec.addDecoder("audio/raw", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        }
    }

    /** An encoder the device has, as MediaCodecList lists it and MediaCodec creates it. */
    public static void encoder(String mime, int maxWidth, int maxHeight, boolean tenBit) throws Exception {
        MediaFormat format = MediaFormat.createVideoFormat(mime, maxWidth, maxHeight);
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = tenBit ? MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10 : 1;
        level.level = mime.equals("video/hevc") ? MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel51 : MediaCodecInfo.CodecProfileLevel.AVCLevel51;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("encoder." + mime).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible, tenBit ? 54 : 21}).build())
                .build());
        // The encoder copies each input buffer to its output unchanged, where a real video encoder
        // emits compressed frames.
        ShadowMediaCodec.addEncoder("encoder." + mime, new ShadowMediaCodec.CodecConfig(maxWidth * maxHeight * 3, maxWidth * maxHeight * 3, (in, out) -> out.put(in)));
        // The device has it from the start: MediaCodecList lists it even when it was read before.
        org.robolectric.util.ReflectionHelpers.setStaticField(MediaCodecList.class, "sRegularCodecInfos", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(MediaCodecList.class, "sAllCodecInfos", null);
    }

    /** Answers the pending permission dialog (request 9524). */
    public void permissions(boolean grant, JSONArray names) throws Exception {
        String[] permissions = new String[names == null ? 0 : names.length()];
        int[] results = new int[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = names.getString(i);
            results[i] = grant ? 0 : -1;
        }
        if (grant) {
            shadowOf(activity.getApplication()).grantPermissions(permissions);
        } else {
            shadowOf(activity.getApplication()).denyPermissions(permissions);
            // After a first denial the system may ask again; a second one is "don't ask again".
            for (String permission : permissions) {
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, denied.add(permission));
            }
        }
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        shadowOf(activity).receiveResult(permissionDialog, Activity.RESULT_OK, answer);
    }

    /** Answers the video picker the app opened, with the request code it used; no URIs cancels it. */
    public void pick(JSONArray uris) throws Exception {
        if (uris == null || uris.length() == 0) {
            shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
            return;
        }
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("", provide(uris.getString(0)));
        for (int i = 1; i < uris.length(); i++) {
            clip.addItem(new ClipData.Item(provide(uris.getString(i))));
        }
        data.setClipData(clip);
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, data);
    }

    /** A picked file as the system's media provider hands it out: a content URI with the file's name and content; other URIs as they are. */
    public Uri provide(String path) {
        if (!path.startsWith("/")) {
            return Uri.parse(path);
        }
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/video%3A" + Math.abs(path.hashCode()));
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        resolver.registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(path);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
        resolver.setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            // Every column reads as the file's name, where the media provider's cursor gives each
            // requested column its own value, such as size or MIME type.
            @Override
            public String getString(int column) {
                return new File(path).getName();
            }

            @Override
            public void close() {
            }
        });
        return uri;
    }

    /** Backs the app's data up with client-side encryption; the transport keeps a key the agent did not write and drops a deleted one. Returns the keys written (null data = deleted). */
    public JSONObject backup() throws Exception {
        CheckoutBackupAgent agent = Robolectric.setupBackupAgent(CheckoutBackupAgent.class);
        // The quota is Long.MAX_VALUE, so the agent never meets the size limit a real transport
        // sets.
        BackupDataOutput output = BackupDataOutputFactory.newInstance(Long.MAX_VALUE, 1);
        // Both state descriptors are null, where Android hands the agent its old and new state
        // files.
        agent.onBackup(null, output, null);
        JSONObject keys = new JSONObject();
        for (BackupDataEntity entity : shadowOf(output).getEntities()) {
            if (entity.dataSize() < 0) {
                backup.remove(entity.key());
            } else {
                backup.put(entity.key(), entity);
            }
            keys.put(entity.key(), entity.dataSize() < 0 ? JSONObject.NULL : entity.dataSize());
        }
        return keys;
    }

    /** Restores the last backup onto this device. */
    public void restore() throws Exception {
        CheckoutBackupAgent agent = Robolectric.setupBackupAgent(CheckoutBackupAgent.class);
        BackupDataInputBuilder input = BackupDataInputBuilder.newBuilder();
        backup.values().forEach(input::addEntity);
        // newState is null, where Android passes a state file for the agent to write.
        agent.onRestore(input.build(), 1, null);
    }

    /** The registered facts of the file at path, by its content; a file the Transformer stand-in wrote reads as the video it describes. */
    static JSONObject factsOf(String path) {
        try {
            String content = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
            Matcher rendered = RENDERED.matcher(content);
            if (!media.containsKey(content) && rendered.find()) {
                media(new JSONObject().put("path", path).put("width", Integer.parseInt(rendered.group(1)))
                        .put("height", Integer.parseInt(rendered.group(2))).put("duration_ms", Long.parseLong(rendered.group(3)) / 1000));
            }
            return media.get(content);
        } catch (Exception e) {
            return null;
        }
    }

    /** MediaMetadataRetriever as a device answers it: the registered facts of the file's content, a solid frame at any time within it. */
    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        JSONObject facts;

        @Implementation
        @Override
        protected void setDataSource(String path) {
            facts = factsOf(path);
            super.setDataSource(facts != null ? facts.optString("path") : path);
        }

        @Implementation
        @Override
        protected Bitmap getScaledFrameAtTime(long timeUs, int option, int dstWidth, int dstHeight) {
            // Frames come upright: the retriever applies the rotation.
            boolean turned = facts != null && facts.optInt("rotation") % 180 != 0;
            int width = facts == null ? 0 : facts.optInt(turned ? "height" : "width");
            int height = facts == null ? 0 : facts.optInt(turned ? "width" : "height");
            if (width <= 0 || timeUs < 0 || timeUs > facts.optLong("duration_ms") * 1000) {
                return null;
            }
            double scale = Math.min((double) dstWidth / width, (double) dstHeight / height);
            Bitmap frame = Bitmap.createBitmap(Math.max(1, (int) Math.round(width * scale)), Math.max(1, (int) Math.round(height * scale)), Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.parseColor(facts.optString("color", "#808080")));
            return frame;
        }
    }

    /** MediaExtractor reading a copied file as the file it was copied from. */
    @Implements(MediaExtractor.class)
    public static class Extractor extends ShadowMediaExtractor {
        @Implementation
        @Override
        protected void setDataSource(String path) {
            JSONObject facts = factsOf(path);
            super.setDataSource(facts != null ? facts.optString("path") : path);
        }

        /** The time of the next sample: for the PCM track, its byte position at 16 bits a sample. */
        @Implementation
        protected long getSampleTime() {
            // Android's MediaExtractor gives each sample's stored presentation time, and -1 once
            // samples run out. Here -1 comes only when no track is selected, and a track without a
            // sample rate, such as the video track, reads 0 for every sample. PCM time comes from
            // bytes read: 16000 bytes at 8000 Hz mono is 16000 * 1000000 / (2 * 8000 * 1) =
            // 1000000 us.
            int track = org.robolectric.util.ReflectionHelpers.getField(this, "selectedTrackIndex");
            if (track < 0) {
                return -1;
            }
            int position = org.robolectric.util.ReflectionHelpers.<int[]>getField(this, "trackSampleReadPositions")[track];
            MediaFormat format = getTrackFormat(track);
            return format.containsKey(MediaFormat.KEY_SAMPLE_RATE)
                    ? position * 1000000L / (2L * format.getInteger(MediaFormat.KEY_SAMPLE_RATE) * format.getInteger(MediaFormat.KEY_CHANNEL_COUNT)) : 0;
        }
    }

    /** MediaMuxer as a device writes a file: once stopped it reads back with the track's size, rotation, length and colour transfer. */
    @Implements(android.media.MediaMuxer.class)
    public static class Muxer extends org.robolectric.shadows.ShadowMediaMuxer {
        static final Map<Long, Map<String, Object>> files = new java.util.concurrent.ConcurrentHashMap<>();
        @org.robolectric.annotation.RealObject
        android.media.MediaMuxer muxer;

        @Implementation
        @Override
        protected void __constructor__(String path, int format) throws java.io.IOException {
            super.__constructor__(path, format);
            files.put(org.robolectric.util.ReflectionHelpers.getField(muxer, "mNativeObject"), new HashMap<>(Map.of("path", path)));
        }

        @Implementation
        protected static void nativeSetOrientationHint(long muxer, int degrees) {
            files.get(muxer).put("rotation", degrees);
        }

        @Implementation
        protected static int nativeAddTrack(long muxer, String[] keys, Object[] values) {
            for (int i = 0; i < keys.length; i++) {
                files.get(muxer).put(keys[i].equals(MediaFormat.KEY_COLOR_TRANSFER) ? "transfer" : keys[i], values[i]);
            }
            return org.robolectric.shadows.ShadowMediaMuxer.nativeAddTrack(muxer, keys, values);
        }

        /** The length is the last sample's time plus one sample interval. */
        @Implementation
        protected static void nativeWriteSampleData(long muxer, int track, ByteBuffer buffer, int offset, int size, long timeUs, int flags) {
            org.robolectric.shadows.ShadowMediaMuxer.nativeWriteSampleData(muxer, track, buffer, offset, size, timeUs, flags);
            Map<String, Object> facts = files.get(muxer);
            facts.put("duration_ms", (2 * timeUs - (Long) facts.getOrDefault("last_us", timeUs)) / 1000);
            facts.put("last_us", timeUs);
        }

        @Implementation
        protected static void nativeStop(long muxer) {
            org.robolectric.shadows.ShadowMediaMuxer.nativeStop(muxer);
            try {
                media(new JSONObject(files.remove(muxer)));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
