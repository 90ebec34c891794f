/*
 * Packs three loosely typed values with an integer kind into one object that can act as a platform
 * method-call handler, as an event delivered to a listener, or as a factory of track candidates.
 * The kind set in the constructor fixes how first, second and third are cast when used. The
 * five-argument constructor always sets kind 1, while the four-argument one accepts any kind.
 * onMethodCall answers calls by name through the given Callbacks, either driving a clip preview
 * player or reading and writing preferences, folders and the secret store. dispatchTo forwards a
 * load or export error to the listener it is given.
 */
package unnamed;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.media3.transformer.CompositionPlayer;

import com.elrelor.veditor.CheckoutBackupAgent;
import com.elrelor.veditor.MainActivity;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * kind decides how first, second and third are read. For onMethodCall, 0 is clip preview and
 * anything else is workspace storage. For accept, 1 is a load error and anything else is an export
 * error. Fields that don't match the kind fail their casts when used.
 */
public final class ChannelHandler implements MethodHandler, ListenerEvent, TrackInfoFactory {
    /**
     * Fixed at construction and selects the branch in dispatchTo and onMethodCall;
     * createTrackGroup does not read it.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Builds a load-error event with kind 1, keeping the event time, load data and exception so
     * that dispatchTo sends them to onLoadError.
     */
    public ChannelHandler(PlaybackEventTime eventTime, LoadInfo loadInfo, LoadData loadData, IOException error, boolean flag) {
        this.kind = 1;
        this.first = eventTime;
        this.second = loadData;
        this.third = error;
    }

    /**
     * General form; the caller must pair kind with values of the matching types, as the class
     * comment describes.
     */
    public ChannelHandler(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Builds one TrackCandidate per track in group, reading first as the selection parameters and
     * second and third as two texts given to every candidate. formatSupport needs at least
     * group.length entries or the loop throws.
     */
    @Override
    public ArrayReadOnlyList createTrackGroup(int rendererIndex, TrackGroupInfo group, int[] formatSupport) {
        SelectionParameters parameters = (SelectionParameters) first;
        String primaryText = (String) second;
        String secondaryText = (String) third;
        ReadOnlyListBuilder builder = ReadOnlyList.builder();
        for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
            builder.add(new TrackCandidate(rendererIndex, group, trackIndex, parameters, formatSupport[trackIndex], primaryText, secondaryText));
        }
        return builder.build();
    }

    /**
     * Kind 1 calls onLoadError with the stored event time, load data and exception. Any other kind
     * treats first as an exporter and reports its composition, outcome and failure to onError. The
     * listener must match the kind or the cast throws.
     */
    @Override
    public void dispatchTo(Object listener) {
        switch (kind) {
            case 1:
                PlaybackEventTime eventTime = (PlaybackEventTime) first;
                ((AnalyticsObserver) listener).onLoadError(eventTime, (LoadData) second, (IOException) third);
                return;
            default:
                Transformer exporter = (Transformer) first;
                ExportOutcome outcome = (ExportOutcome) second;
                ExportFailure failure = (ExportFailure) third;
                ExportListener exportListener = (ExportListener) listener;
                Composition composition = exporter.composition;
                // getClass() throws NullPointerException when the exporter has no composition, so
                // onError is never reached with a null composition.
                composition.getClass();
                exportListener.onError(composition, outcome, failure);
                return;
        }
    }

    /**
     * Routes the call by method name, and unknown names get notImplemented.
     */
    @Override
    public void onMethodCall(Params params, Callbacks callbacks) {
        switch (this.kind) {
            case 0: {
                // Kind 0: first is the preview holding the player and its state, second loads
                // compositions by source, and third holds the clip's path, in, out and muted
                // values and may be null.
                ClipPreview preview = (ClipPreview) this.first;
                CompositionLoader loader = (CompositionLoader) this.second;
                Map map = (Map) this.third;
                // A null params throws here, and this branch has no catch, so the exception
                // reaches the caller.
                params.getClass();
                String method = params.method;
                switch (method) {
                    case "resume":
                        preview.playing = true;
                        preview.player.setPlayWhenReady(true);
                        callbacks.success(null);
                        return;
                    case "stop":
                        preview.playing = false;
                        // Advancing generation makes it differ from the number handed to any load
                        // that start has already begun.
                        preview.generation++;
                        preview.player.stop();
                        callbacks.success(null);
                        return;
                    case "pause":
                        preview.playing = false;
                        preview.player.setPlayWhenReady(false);
                        callbacks.success(null);
                        return;
                    case "start": {
                        // Read before either path runs, so both the composition load and the
                        // single clip begin from the preview's stored position.
                        long positionMs = preview.positionMs;
                        preview.playing = true;
                        AbstractPlayer basePlayer = preview.player;
                        // The composition path needs a CompositionPlayer; any other player falls
                        // through to single-clip playback even when a source is set.
                        CompositionPlayer compositionPlayer = basePlayer instanceof CompositionPlayer ? (CompositionPlayer) basePlayer : null;
                        String source = preview.compositionSource;
                        if (source != null && compositionPlayer != null) {
                            // Each load gets a fresh number; for example, generation 4 becomes 5
                            // and the callback carries 5, so a later start or stop moves the field
                            // past 5.
                            int generation = preview.generation + 1;
                            preview.generation = generation;
                            loader.load(source, new CompositionLoadCallback(preview, generation, compositionPlayer, positionMs));
                            // Success is sent as soon as the load is requested, not when it
                            // finishes.
                            callbacks.success(null);
                            return;
                        }
                        // Without a composition, play the single clip between its in and out points.
                        Object pathValue = map != null ? map.get("path") : null;
                        // A non-string path or a non-numeric in or out counts as missing. Numbers
                        // are truncated to long, so 1500.9 becomes 1500 ms.
                        String path = pathValue instanceof String ? (String) pathValue : null;
                        Object inValue = map != null ? map.get("in") : null;
                        Number inNumber = inValue instanceof Number ? (Number) inValue : null;
                        Long inMs = inNumber != null ? Long.valueOf(inNumber.longValue()) : null;
                        Object outValue = map != null ? map.get("out") : null;
                        Number outNumber = outValue instanceof Number ? (Number) outValue : null;
                        Long outMs = outNumber != null ? Long.valueOf(outNumber.longValue()) : null;
                        // Rejects a missing or empty range. For example, in 2000 with out 2000 or
                        // 1500 fails, while in 2000 with out 2500 plays half a second.
                        if (path == null || inMs == null || outMs == null || outMs.longValue() <= inMs.longValue()) {
                            callbacks.error("trim", "Could not play this clip.", null);
                            return;
                        }
                        List emptyItems = Collections.emptyList();
                        EmptyState emptyExtras = EmptyState.INSTANCE;
                        LiveConfigBuilder liveBuilder = new LiveConfigBuilder();
                        DefaultTrack requestInfo = DefaultTrack.INSTANCE;
                        Uri uri = Uri.fromFile(new File(path));
                        ClippingBuilder clipBuilder = new ClippingBuilder();
                        // Times are passed on as microseconds, so in 1500 ms becomes 1500000 us. A
                        // negative in point fails the check and throws.
                        long startUs = TimeUtils.msToUs(inMs.longValue());
                        ActivityUtils.checkArgument(startUs >= 0L);
                        clipBuilder.startUs = startUs;
                        clipBuilder.setEndUs(TimeUtils.msToUs(outMs.longValue()));
                        ClippingBuilder clip = new ClippingBuilderWrapper(clipBuilder).build();
                        MediaItemSource localConfig = uri != null ? new MediaItemSource(uri, null, null, emptyItems, emptyExtras, -9223372036854775807L) : null;
                        // Wraps the clipped range and the local file into one media item with an
                        // empty id, so playback stays between in and out.
                        MediaItem mediaEntry = new MediaItem("", new ClippingProperties(clip), localConfig, new LiveConfiguration(liveBuilder), PlaybackDefaults.DEFAULT, requestInfo);
                        Object muted = map != null ? map.get("muted") : null;
                        // Only a Boolean true under muted silences the clip; a missing key or a
                        // string value plays at full volume.
                        preview.player.setVolume(MathUtils.areEqual(muted, Boolean.TRUE) ? 0.0f : 1.0f);
                        PlayerControl player = preview.player;
                        player.getClass();
                        // Replaces whatever the player held with this single item at positionMs;
                        // prepare and setPlayWhenReady must follow for playback to start.
                        player.setMediaItems(ReadOnlyList.of(mediaEntry), positionMs);
                        preview.player.prepare();
                        preview.player.setPlayWhenReady(true);
                        callbacks.success(null);
                        return;
                    }
                    default:
                        callbacks.notImplemented();
                        return;
                }
            }
            default: {
                // Any other kind: first holds the app preferences, second the activity used for
                // folders and intents, and third the secret store.
                SharedPreferences sharedPreferences = (SharedPreferences) this.first;
                MainActivity mainActivity = (MainActivity) this.second;
                CheckoutStore secretStore = (CheckoutStore) this.third;
                params.getClass();
                String method = params.method;
                Object argument = params.arguments;
                // Any exception thrown inside, including failed requirements and null or
                // wrong-typed arguments, becomes one workspace error reply.
                try {
                    switch (method) {
                        case "setAppearance": {
                            String appearance = argument instanceof String ? (String) argument : null;
                            // Only light, dark or system is stored; any other value, including a
                            // non-string, throws into the catch below.
                            if (!MathUtils.areEqual(appearance, "light") && !MathUtils.areEqual(appearance, "dark") && !MathUtils.areEqual(appearance, "system")) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            // apply() writes asynchronously, so success is sent before the value
                            // reaches disk.
                            sharedPreferences.edit().putString("appearance", appearance).apply();
                            callbacks.success(null);
                            return;
                        }
                        case "journalFolder": {
                            File filesDir = mainActivity.getFilesDir();
                            // Replies with what ensureSubdir returns for Journal under the app's
                            // private files directory.
                            callbacks.success(MainActivity.ensureSubdir(filesDir, "Journal"));
                            return;
                        }
                        case "writeCheckoutSecret": {
                            Object key = params.argument("key");
                            // A missing key throws into the catch and yields the workspace error,
                            // while a missing value is passed on as null.
                            if (key == null) {
                                throw new IllegalArgumentException("Required value was null.");
                            }
                            String keyName = (String) key;
                            Map secrets = Collections.singletonMap(keyName, (String) params.argument("value"));
                            secretStore.writeAll(secrets);
                            // Only the device token or keys matching the backup agent's pattern
                            // notify the backup service; other secrets are written without that
                            // notice.
                            if (keyName.equals("device-token") || CheckoutBackupAgent.orderKeyPattern.matches(keyName)) {
                                new BackupManager(mainActivity).dataChanged();
                            }
                            callbacks.success(null);
                            return;
                        }
                        case "readCheckoutSecret":
                            // A null argument throws here and is reported as the workspace error.
                            argument.getClass();
                            callbacks.success(secretStore.read((String) argument));
                            return;
                        case "renderFolder": {
                            File cacheDir = mainActivity.getCacheDir();
                            // Renders and proxies go under the cache directory, which the platform
                            // may clear, unlike Journal under the files directory.
                            callbacks.success(MainActivity.ensureSubdir(cacheDir, "Renders"));
                            return;
                        }
                        case "setLanguage": {
                            String language = argument instanceof String ? (String) argument : null;
                            // Only en and vi are accepted.
                            if (!MathUtils.areEqual(language, "en") && !MathUtils.areEqual(language, "vi")) {
                                throw new IllegalArgumentException("Failed requirement.");
                            }
                            sharedPreferences.edit().putString("language", language).apply();
                            callbacks.success(null);
                            return;
                        }
                        case "getLanguage":
                            // Replies null until setLanguage has stored a value; getAppearance
                            // behaves the same way.
                            callbacks.success(sharedPreferences.getString("language", null));
                            return;
                        case "hasSeenEditorTutorial":
                            // Stays false until markEditorTutorialSeen has run.
                            callbacks.success(sharedPreferences.getBoolean("editor_tutorial_seen", false));
                            return;
                        case "markEditorTutorialSeen":
                            sharedPreferences.edit().putBoolean("editor_tutorial_seen", true).apply();
                            callbacks.success(null);
                            return;
                        case "getAppearance":
                            callbacks.success(sharedPreferences.getString("appearance", null));
                            return;
                        case "proxyFolder": {
                            File cacheDir = mainActivity.getCacheDir();
                            callbacks.success(MainActivity.ensureSubdir(cacheDir, "Proxies"));
                            return;
                        }
                        case "openSupportZalo":
                        case "callSupport": {
                            // Both names share the digit extraction and differ only in the intent
                            // they build.
                            String text = argument instanceof String ? (String) argument : null;
                            // Keep only the digits of the given contact number.
                            String digits;
                            // For example, "(012) 345-6789" becomes "0123456789".
                            if (text != null) {
                                StringBuilder builder = new StringBuilder();
                                int length = text.length();
                                for (int index = 0; index < length; index++) {
                                    char character = text.charAt(index);
                                    if (Character.isDigit(character)) {
                                        builder.append(character);
                                    }
                                }
                                digits = builder.toString();
                            } else {
                                digits = null;
                            }
                            if (digits == null) {
                                digits = "";
                            }
                            boolean opened = true;
                            // When no digits remain, for example with a null or letters-only
                            // argument, the reply is false and no activity is started.
                            if (digits.length() > 0) {
                                try {
                                    Intent intent;
                                    // callSupport opens the dialer with the number filled in. The
                                    // other name targets one app package, and startActivity throws
                                    // when nothing handles the intent.
                                    if (method.equals("callSupport")) {
                                        intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + digits));
                                    } else {
                                        intent = new Intent("android.intent.action.VIEW", Uri.parse("zalo://qr/link/" + digits)).setPackage("com.zing.zalo");
                                    }
                                    mainActivity.startActivity(intent);
                                } catch (Throwable error) {
                                    opened = false;
                                }
                            } else {
                                opened = false;
                            }
                            // The reply is a Boolean telling whether an activity was started.
                            callbacks.success(opened);
                            return;
                        }
                        default:
                            break;
                    }
                    // Reached only from the default case, so unknown names get notImplemented.
                    callbacks.notImplemented();
                } catch (Exception e) {
                    callbacks.error("workspace", "Workspace storage is unavailable.", null);
                }
                return;
            }
        }
    }
}
