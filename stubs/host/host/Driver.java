// The Dart side and the Android system UI for the app under Robolectric: sends method calls, answers dialogs and pickers, plays the device's media framework.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.Settings;

import com.elrelor.veditor.CheckoutBackupAgent;
import com.elrelor.veditor.MainActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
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
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import unnamed.Callbacks;
import unnamed.Params;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Driver.Retriever.class, Driver.Extractor.class})
public class Driver {
    /** Registered media by file content, so that the app's copies of a file read as the file. */
    static final Map<String, JSONObject> media = new HashMap<>();
    public MainActivity activity;
    /** Replies that have not arrived yet, in the order the calls were sent. */
    final List<Reply> pending = new ArrayList<>();
    int dartCalls;
    List<BackupDataEntity> backup = new ArrayList<>();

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
            activity.messenger.createView(command.getString("type"), command.getInt("id"), plain(command.opt("args")));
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
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle() || running(activity.editor.worker) || running(activity.editor.exportExecutor);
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
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            out.add(json("activity", describe(intent)));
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
                extras.put(key, value instanceof Intent ? describe((Intent) value) : String.valueOf(value));
            }
        }
        return new JSONObject().put("action", intent.getAction()).put("data", intent.getDataString()).put("type", intent.getType()).put("extras", extras);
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
        level.level = 1;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("encoder." + mime).setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level})
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible, tenBit ? 54 : 21}).build())
                .build());
        ShadowMediaCodec.addEncoder(mime, new ShadowMediaCodec.CodecConfig(maxWidth * maxHeight * 3, maxWidth * maxHeight * 3, (in, out) -> out.put(in)));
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
        }
        activity.onRequestPermissionsResult(9524, permissions, results);
    }

    /** Answers the video picker (request 9523); no URIs cancels it. */
    public void pick(JSONArray uris) throws Exception {
        if (uris == null || uris.length() == 0) {
            activity.onActivityResult(9523, Activity.RESULT_CANCELED, null);
            return;
        }
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.parse(uris.getString(0)));
        for (int i = 1; i < uris.length(); i++) {
            clip.addItem(new ClipData.Item(Uri.parse(uris.getString(i))));
        }
        data.setClipData(clip);
        activity.onActivityResult(9523, Activity.RESULT_OK, data);
    }

    /** Backs the app's data up with client-side encryption; returns the keys written (null data = deleted). */
    public JSONObject backup() throws Exception {
        CheckoutBackupAgent agent = Robolectric.setupBackupAgent(CheckoutBackupAgent.class);
        BackupDataOutput output = BackupDataOutputFactory.newInstance(Long.MAX_VALUE, 1);
        agent.onBackup(null, output, null);
        backup = new ArrayList<>(shadowOf(output).getEntities());
        JSONObject keys = new JSONObject();
        for (BackupDataEntity entity : backup) {
            keys.put(entity.key(), entity.dataSize() < 0 ? JSONObject.NULL : entity.dataSize());
        }
        return keys;
    }

    /** Restores the last backup onto this device. */
    public void restore() throws Exception {
        CheckoutBackupAgent agent = Robolectric.setupBackupAgent(CheckoutBackupAgent.class);
        BackupDataInputBuilder input = BackupDataInputBuilder.newBuilder();
        backup.forEach(input::addEntity);
        agent.onRestore(input.build(), 1, null);
    }

    /** The registered facts of the file at path, by its content. */
    static JSONObject factsOf(String path) {
        try {
            return media.get(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1));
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
            int width = facts == null ? 0 : facts.optInt("width");
            int height = facts == null ? 0 : facts.optInt("height");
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
    }
}
