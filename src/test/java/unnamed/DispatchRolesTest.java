/*
 * Checks the many roles packed into a few dispatch classes. ChannelDispatcher and DispatchTask
 * pick their role from an integer id together with the object passed, while ChannelHandler and
 * SectionPayloadHandler pick it from which constructor is used. Each test builds a role's
 * collaborators by hand, triggers it, and records every observable effect in the shared list got,
 * asserting its exact contents and order. rec() turns an interface into a dynamic proxy whose
 * handler decides what to record. run() executes a DispatchTask and then drains the main looper,
 * so anything posted to the main thread has finished before the assertions.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.LifecycleState.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.media.metrics.LogSessionId;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import host.Driver;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Driver.Retriever.class, Driver.Extractor.class})
public class DispatchRolesTest {
    // Shared and ordered; sections call clear() so that each expected list starts empty.
    final List<Object> got = new ArrayList<>();
    // get() without driving the lifecycle gives an activity that serves only as a Context.
    final Activity activity = Robolectric.buildActivity(Activity.class).get();

    <T> T rec(Class<T> type, InvocationHandler h) {
        // Every call on the proxy goes to h with the Method and its arguments, including toString,
        // equals and hashCode. The argument array is null for calls that take no arguments, which
        // several handlers below rely on.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, h));
    }

    // The task runs synchronously; idling the main looper afterwards runs any callbacks it posted
    // through a main-thread handler.
    static void run(int id, Object target, Object payload) {
        new DispatchTask(id, target, payload).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keyReplyFrameErrorValuesPlayerEvents() throws Exception {
        // Id 1 wraps an id-2 reply handler around a ListenerSet. {"handled":true} gives true,
        // while null and {"handled":1} both give false, so a non-boolean 1 does not count as
        // handled.
        var reply = new ChannelDispatcher(1, new ChannelDispatcher(2, new ListenerSet() {
            public void onHandled(boolean handled) {
                got.add(handled);
            }
        }));
        for (Object m : new Object[]{new JSONObject("{\"handled\":true}"), null, new JSONObject("{\"handled\":1}")}) {
            reply.handleReply(m);
        }
        var source = new EventSource();
        source.queue = new EventQueue();
        List<Runnable> posted = new ArrayList<>();
        // The executor only collects runnables, so a posted event reaches the listener only once
        // the test runs posted.get(0).
        source.queue.executor = posted::add;
        source.queue.listener = got::add;
        var event = new QueuedEvent(null, 5);
        new ChannelDispatcher(3, source).postEvent(event);
        // Still three entries: id 3 queued the event and did not deliver it.
        assertEquals(3, got.size());
        posted.get(0).run();
        var state = new StateValue();
        var result = new ResultValue();
        // Id 21 hands the StateValue to a StateSink and id 4 hands the ResultValue to a
        // ResultSink, each unchanged. Below, id 4 with a StateInfo calls onStateChanged instead,
        // so the role depends on both the id and the object.
        new ChannelDispatcher(21, (StateSink) got::add).accept(state);
        new ChannelDispatcher(4, (ResultSink) got::add).accept(result);
        assertEquals(List.of(true, false, false, event, state, result), got);
        got.clear();
        var wrapper = new PlayerWrapper();
        Object[] payloads = {new StateInfo(), new AttributesInfo(), new TrackInfo(), new PositionInfo(), wrapper, new MetadataInfo(), List.of(1), new SizeInfo()};
        String[] names = "State Attributes Tracks Position State Metadata Items Size".split(" ");
        var listener = rec(PlayerListener.class, (p, m, a) -> got.add(m.getName() + a[0]));
        List<Object> expected = new ArrayList<>();
        // Ids 4 to 11 each call on<name>Changed with their payload, the name taken from names[kind
        // - 4]. Id 8 is given the wrapper, but the listener receives wrapper.player.state, which
        // is reset to a fresh instance each round so the expected string can name that exact
        // object.
        for (int kind = 4; kind < 12; kind++) {
            wrapper.player.state = new StateInfo();
            new ChannelDispatcher(kind, payloads[kind - 4]).dispatchTo(listener);
            expected.add("on" + names[kind - 4] + "Changed" + (kind == 8 ? wrapper.player.state : payloads[kind - 4]));
        }
        assertEquals(expected, got);
    }

    @Test
    public void matchCaptionsIndexTrackGroupLoadError() {
        // Id 7 tests instances against the classes: an EditText matches because it is a TextView,
        // a plain View does not, and an empty class array never matches.
        var matcher = new ChannelDispatcher(7, new Class[]{TextView.class});
        assertEquals(List.of(true, false, false), List.of(matcher.matchesAnyClass(new EditText(activity)), matcher.matchesAnyClass(new View(activity)),
                new ChannelDispatcher(7, new Class[0]).matchesAnyClass(new View(activity))));
        // A call with more than two arguments records its first argument, the sample time. Shorter
        // calls record the first unsigned byte read from the reader they were given.
        var output = rec(SampleOutput.class, (p, m, a) -> got.add(a.length > 2 ? a[0] : ((ByteBufferReader) a[0]).readUnsignedByte()));
        byte[] sei = {4, 13, (byte) 0xB5, 0, 0x31, 0x47, 0x41, 0x39, 0x34, 3, 0x41, (byte) 0xFF, 9, 8, 7, (byte) 0x80};
        var captions = new CaptionParser();
        captions.outputs = new SampleOutput[]{output};
        var parser = new SeiParser();
        parser.outputs = new SampleOutput[]{output, output};
        // Id 15 writes data and then metadata at time 100 to its one output. Id 20 does the same
        // at 200 for each of its two outputs.
        new ChannelDispatcher(15, captions).writeSlice(100, new ByteBufferReader(sei, 16));
        new ChannelDispatcher(20, parser).writeSlice(200, new ByteBufferReader(sei, 16));
        var ccData = new ByteBufferReader(sei, 15);
        ccData.setPosition(10);
        // With this time, one above Long.MIN_VALUE, both outputs get only the data write and no
        // metadata call, which adds the final two 9s.
        new ChannelDispatcher(0, parser).writeSlice(-9223372036854775807L, ccData);
        // Id 9 maps a time in microseconds to a sample index: 1,500,000 * 44100 / 1,000,000 =
        // 66150. A negative time clamps to 0, and 10,000,000 (441000 samples) clamps to 99999, one
        // below the count of 100000.
        var index = new ChannelDispatcher(9, new StreamInfo(44100, 100000));
        got.addAll(List.of(index.timeToIndex(1500000), index.timeToIndex(-20), index.timeToIndex(10000000)));
        assertEquals(List.of(9, 100L, 9, 200L, 9, 200L, 9, 9, 66150L, 0L, 99999L), got);
        got.clear();
        var parameters = new SelectionParameters();
        var group = new TrackGroupInfo(2);
        // One candidate is made per entry of the support array, {4, 1}. Each has renderer 3, its
        // own track index and support value, the "en" and "fr" texts, and the shared group and
        // parameters.
        for (Object track : new ChannelHandler(parameters, "en", "fr", 2).createTrackGroup(3, group, new int[]{4, 1})) {
            var t = (TrackCandidate) track;
            got.add(t.rendererIndex + " " + t.trackIndex + " " + t.formatSupport + t.primaryText + t.secondaryText + (t.group == group && t.params == parameters));
        }
        assertEquals(List.of("3 0 4enfrtrue", "3 1 1enfrtrue"), got);
        got.clear();
        var time = new PlaybackEventTime();
        var data = new LoadData();
        var error = new IOException();
        // The observer is called with exactly the time, data and error; the LoadInfo and the flag
        // are not passed on.
        new ChannelHandler(time, new LoadInfo(), data, error, true).dispatchTo(rec(AnalyticsObserver.class, (p, m, a) -> got.addAll(List.of(a))));
        assertEquals(List.of(time, data, error), got);
    }

    @Test
    public void selectorResultAndFrameHandOff() {
        TrackChoice choice = new TrackChoice() {};
        TrackChoice[] choices = {choice, null};
        RendererSetting[] settings = {new RendererSetting(0, false), null};
        var tracks = new TrackSummary();
        var result = new SectionPayloadHandler(settings, choices, tracks, null);
        choices[0] = null;
        var same = new SectionPayloadHandler(settings, new TrackChoice[]{choice, null}, tracks, null);
        var other = new SectionPayloadHandler(new RendererSetting[2], new TrackChoice[]{choice, null}, tracks, null);
        // Entry 0 has a setting and a choice, entry 1 has neither. A handler whose settings are
        // null at entry 0 does not match, and comparing with null gives false.
        assertEquals(List.of(true, false, true, false, false), List.of(result.hasEntryAt(0), result.hasEntryAt(1), result.hasSameEntryAt(same, 0),
                result.hasSameEntryAt(other, 0), result.hasSameEntryAt(null, 1)));
        // The target proxy records a frame's second argument, its time, and records "end" for a
        // call that takes no arguments.
        var link = new SectionPayloadHandler(new SignalSource() {}, rec(SignalTarget.class, (p, m, a) -> got.add(a == null ? "end" : a[1])), new SerialRunner());
        var frame = new PipeSignal(1, 2, 2);
        link.sendOrQueue(frame, 10);
        link.sendOrQueue(frame, 11);
        link.sendClose();
        // Frames and the close sent before any request are held, not delivered.
        assertTrue(got.isEmpty());
        // Each onRequest releases one held item in order. Requests at 0, 10 and 20 deliver 10, 11
        // and the close. The frame and close sent inside the t == 20 step arrive on the requests
        // at 30 and 40. The frame at 30 and the final frame at 40 are never delivered here.
        for (long t = 0; t < 50; t += 10) {
            link.onRequest();
            if (t == 20) {
                link.sendOrQueue(frame, 20);
                link.sendClose();
                link.sendOrQueue(frame, 30);
                link.reset();
            }
        }
        link.reset();
        link.sendOrQueue(frame, 40);
        assertEquals(List.of(10L, 11L, "end", 20L, "end"), got);
    }

    @Test
    public void callbackFlowCollectsWhatTheBlockSends() {
        // Each collected value goes into got. A call on the frame with no arguments, asking for
        // its context, gets the empty context; any other call records its first argument, the
        // resume value.
        EmissionCollector collector = (value, cont) -> got.add(value);
        var frame = rec(SuspendFrame.class, (p, m, a) -> a == null ? EmptyCoroutineContext.INSTANCE : got.add(a[0]));
        var flow = new SectionPayloadHandler(new FlowBlock((scope, cont) -> {
            ((ChannelScope) scope).send(1);
            ((ChannelScope) scope).close();
            return Unit.INSTANCE;
        }), NoContext.INSTANCE, -3, OverflowPolicy.SUSPEND);
        // The block sends and closes before returning, so collect completes at once and returns
        // Done.VALUE.
        assertSame(Done.VALUE, flow.collect(collector, frame));
        Object[] parked = new Object[2];
        // This block parks its scope and continuation and returns the suspend marker, so collect
        // suspends. Sending 2, closing and resuming the parked continuation then delivers 2, after
        // which the frame is resumed with Unit.
        var later = new SectionPayloadHandler(new FlowBlock((scope, cont) -> {
            parked[0] = scope;
            parked[1] = cont;
            return SuspendMarker.COROUTINE_SUSPENDED;
        }), NoContext.INSTANCE, 64, OverflowPolicy.DROP_OLDEST);
        assertTrue(later.toString().endsWith("-> SectionPayloadHandler[capacity=64, onBufferOverflow=DROP_OLDEST]"));
        assertSame(SuspendMarker.COROUTINE_SUSPENDED, later.collect(collector, frame));
        ((ChannelScope) parked[0]).send(2);
        ((ChannelScope) parked[0]).close();
        ((Continuation<Object>) parked[1]).resumeWith(Unit.INSTANCE);
        assertEquals(List.of(1, 2, Unit.INSTANCE), got);
        // A block that returns without closing makes collect fail with an IllegalStateException
        // whose message starts with 'awaitClose.
        var leaky = new SectionPayloadHandler(new FlowBlock((scope, cont) -> Unit.INSTANCE), NoContext.INSTANCE, 0, OverflowPolicy.SUSPEND);
        assertTrue(assertThrows(IllegalStateException.class, () -> leaky.collect(collector, frame)).getMessage().startsWith("'awaitClose"));
    }

    @Test
    public void assetLoaderDrivesThePlayer() {
        var item = new EditedItemBuilder(new MediaItem("m", null, null, null, null, null));
        // Asset-loader role: getExtra returns the PlaybackEngine it drives and getTertiary its
        // FormatInfo, and got::add receives what it reports.
        var loader = new SectionPayloadHandler(activity, new SessionConfig(item), new SourceFactory() {}, new StandardCodecFactory(), 1,
                Looper.getMainLooper(), got::add, TimeSource.DEFAULT, new TrackSelectorConfig(null), LogSessionId.LOG_SESSION_ID_NONE, new LoadBudget() {});
        var player = (PlaybackEngine) loader.getExtra();
        var slot = new ProgressSlot();
        // Progress state goes from 0 before start to 1 after it.
        got.add(loader.getProgress(slot));
        loader.start();
        got.add(loader.getProgress(slot));
        // A timeline of 10000 makes the loader report 10000000 (10000 * 1000) to got. Progress
        // then reaches state 2, with slot.progress at 100, and the player holds the item.
        player.onTimelineChanged(10000, 10500);
        got.addAll(List.of(loader.getProgress(slot), slot.progress));
        got.add(player.items);
        var decoders = (FormatInfo) loader.getTertiary();
        decoders.language = "aac";
        // decoderNames maps track 1 to the FormatInfo language string, set to "aac" here.
        got.add(loader.decoderNames());
        loader.release();
        // Release also releases the player, and progress falls back to 0.
        got.addAll(List.of(player.released, loader.getProgress(slot)));
        assertEquals(List.of(0, 1, 10000000L, 2, 100, List.of(item.item), Map.of(1, "aac"), true, 0), got);
    }

    @Test
    public void lockedTaskAudioManagerAndRouting() {
        var runner = new LockedTaskRunner();
        var owner = new LockOwner() {
            public void beforeRun() {
                got.add("before");
            }
        };
        runner.lockOwner = owner;
        runner.trigger = (Trigger) () -> got.add("fire");
        // Id 0 fires the trigger first, then owner.beforeRun, then runs the inner id-23 task,
        // whose consumer sees owner.lock held.
        run(0, runner, new DispatchTask(23, (EventConsumer) e -> got.add(Thread.holdsLock(owner.lock)), new PlayerEvent()));
        // Cleared first, so the recorded value shows that id 1 filled audioManager from the
        // activity's "audio" service before the callback ran.
        JsonUtils.audioManager = null;
        run(1, activity, (AudioReadyCallback) () -> got.add(JsonUtils.audioManager));
        assertEquals(List.of("fire", "before", true, activity.getSystemService("audio")), got);
        var speaker = AudioDeviceInfoBuilder.newBuilder().build();
        AudioDeviceInfo[] routed = {null};
        var routing = rec(AudioRouting.class, (p, m, a) -> routed[0]);
        var listener = new RoutingListener();
        listener.handler = new Handler(Looper.getMainLooper());
        listener.track = 1;
        var ref = new OwnerRef();
        var sink = new AudioOutputSink();
        listener.owner = ref;
        ref.target = sink;
        var receiver = sink.capabilitiesReceiver = new CapabilitiesReceiver(activity);
        // The first id-4 run sees no routed device, and the second sees the speaker; the
        // capabilities receiver ends up holding that same device.
        run(4, listener, routing);
        routed[0] = speaker;
        run(4, listener, routing);
        assertSame(speaker, receiver.routedDevice);
        receiver.capabilities = null;
        run(5, listener, speaker);
        listener.track = null;
        run(5, listener, null);
        // After both id-5 runs (one with the speaker, one with no track and no device),
        // capabilities is still null.
        assertNull(receiver.capabilities);
    }

    @Test
    public void audioDecoderReleasedDisabledAndArtwork() {
        // Id 2 with a decoder name calls onAudioDecoderReleased, and id 3 with counters calls
        // onAudioDisabled. The observer is registered in both listener lists, yet each event is
        // recorded once.
        var forwarder = new RendererEventForwarder();
        forwarder.owner = new PlayerComponent();
        var player = forwarder.owner.player = new PlayerCore();
        var observer = new AnalyticsObserver() {
            public void onAudioDecoderReleased(EventContext eventTime, String decoderName) {
                got.add(decoderName);
            }

            public void onAudioDisabled(CounterSnapshot counters) {
                got.add(counters);
            }
        };
        player.analytics.listeners.add(observer);
        player.listeners = List.of(observer);
        var counters = new CounterSnapshot();
        run(2, forwarder, "c2.android.aac.decoder");
        run(3, forwarder, counters);
        var view = new PlayerView(activity);
        var artwork = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // Id 28 sets the view's artwork to that same bitmap.
        run(28, view, artwork);
        assertEquals(List.of("c2.android.aac.decoder", counters), got);
        assertSame(artwork, view.artwork);
    }

    @Test
    public void stateUpdateAndTracks() {
        var holder = new StateHolder();
        holder.state = 1;
        holder.callbackHandler = new LooperHandler(new Handler(Looper.getMainLooper()));
        // Id 6 applies the updater to state 1, giving 2. The foreground copy also becomes 2
        // through the looper handler, which run drains.
        run(6, holder, (StateUpdater) s -> (Integer) s + 1);
        var source = new EventSource();
        source.queue = new EventQueue();
        source.queue.listeners.add(rec(PlayerListener.class, (p, m, a) -> got.add(m.getName() + a[0])));
        var tracks = new TracksInfo();
        // Id 12 delivers the TracksInfo to each listener in the queue as onTracksChanged.
        run(12, source, tracks);
        assertEquals(List.of(2, 2, "onTracksChanged" + tracks), List.of(holder.state, holder.foregroundState, got.get(0)));
    }

    // Never empty; getPeriod always sets offset 500 but returns the period only for uid "p", and
    // null otherwise.
    static class Child extends MediaTimeline {
        public boolean isEmpty() {
            return false;
        }

        public PeriodInfo getPeriod(Object uid, PeriodInfo out) {
            out.offset = 500;
            return "p".equals(uid) ? out : null;
        }
    }

    // Builds a state over a playlist of the given number of Child timelines, with period id (uid,
    // ad) and the requested and start positions.
    static PlaybackState state(int children, Object uid, int ad, long requested, long start) {
        var timelines = new MediaTimeline[children];
        for (int i = 0; i < children; i++) {
            timelines[i] = new Child();
        }
        return new PlaybackState(new PlaylistTimeline(timelines), new PeriodId(uid, ad), requested, start);
    }

    // A reason of 0 or more marks a discontinuity and -1 means none; the update goes to the player
    // through id 11.
    static void update(PlayerCore player, int acks, int reason, PlaybackState state) {
        var update = new PlaybackUpdate();
        update.operationAcks = acks;
        update.hasDiscontinuity = reason >= 0;
        update.discontinuityReason = reason;
        update.state = state;
        run(11, player, update);
    }

    @Test
    public void playbackUpdateAcksMaskingAndDiscontinuities() {
        var player = new PlayerCore() {
            public void updatePlaybackState(PlaybackState s, int change, boolean disc, int reason, long pos, int index, boolean repeat) {
                super.updatePlaybackState(s, change, disc, reason, pos, index, repeat);
                got.add(change + " " + disc + " " + reason + " " + pos + " " + index + repeat);
            }
        };
        var holder = new MediaHolder();
        player.holders = List.of(holder);
        player.playbackState = state(1, "p", -1, 0, 0);
        // With two operations pending, the first update's ack leaves one pending and reports
        // nothing. The second clears it and reports the held discontinuity reason 2 at 2000 + 500
        // offset = 2500.
        player.pendingAcks = 2;
        var seek = state(1, "p", -1, 2000, 0);
        update(player, 1, 2, seek);
        update(player, 1, -1, seek);
        // The acked update passed the new state's child timeline to the holder.
        assertSame(((PlaylistTimeline) seek.timeline).timelines[0], holder.timeline);
        // With ad 0 instead of -1, the requested 3000 is reported without the 500 offset.
        update(player, 0, 1, state(1, "p", 0, 3000, 0));
        update(player, 0, 1, state(1, "p", 0, 0, 9));
        // Masking values set before an update to an empty playlist come back as index -1 and
        // position 0.
        player.maskingIndex = 4;
        player.maskingPositionMs = 40;
        update(player, 0, 3, state(0, "q", -1, 700, 0));
        assertEquals(List.of(-1, 0L), List.of(player.maskingIndex, player.maskingPositionMs));
        update(player, 0, 3, state(0, "q", -1, 800, 0));
        // The report for an update without a discontinuity: position one above Long.MIN_VALUE,
        // index -1, repeat false.
        String unset = " -9223372036854775807 -1false";
        assertEquals(List.of("1 true 2 2500 0false", "1 true 1 3000 0false", "1 false 1" + unset, "1 true 3 700 0false", "1 false 3" + unset), got);
        // A playlist of two children makes the update throw IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> update(player, 0, -1, state(2, "p", -1, 0, 0)));
    }

    @Test
    public void networkTypeFromConnectivity() {
        // The direct executor runs work inline. Id 25 hooks the monitor up to the activity's
        // connectivity broadcasts.
        var monitor = new NetworkMonitor(Runnable::run);
        run(25, monitor, activity);
        var connectivity = shadowOf(activity.getSystemService(ConnectivityManager.class));
        var telephony = (ShadowTelephonyManager) shadowOf(activity.getSystemService(TelephonyManager.class));
        // Each pair sets the active network's type and subtype, with display info set before each
        // broadcast. The ten pairs give 2, 7, 8, 3, 4, 2, 9, 6, 10 and 5 in order.
        for (int[] c : new int[][]{{1, 0}, {9, 0}, {7, 0}, {0, 1}, {4, 3}, {5, 18}, {0, 20}, {0, 19}, {0, 13}, {6, 0}}) {
            telephony.setTelephonyDisplayInfo(ShadowTelephonyManager.createTelephonyDisplayInfo(13, c[0] == 6 ? 0 : 3));
            connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, c[0], c[1], true, NetworkInfo.State.CONNECTED));
            activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            shadowOf(Looper.getMainLooper()).idle();
            got.add(monitor.networkType);
        }
        // With no active network, an id-26 receiver dispatch gives 1.
        connectivity.setActiveNetworkInfo(null);
        run(26, new NetworkReceiver(1, monitor), activity);
        got.add(monitor.networkType);
        assertEquals(List.of(2, 7, 8, 3, 4, 2, 9, 6, 10, 5, 1), got);
    }

    @Test
    public void onceStatesEqualityLoggerProxyQueue() throws Exception {
        var once = new InvokeOnceHandler(new ErrorCallback(1, (FailureHandler) got::add, FailureHandler.class, "handleFailure", "", 0, 0));
        // Sixty-four concurrent cancellations and one with null pass exactly one failure to the
        // handler.
        IntStream.range(0, 64).parallel().forEach(i -> once.onCancelled(new Exception()));
        once.onCancelled(null);
        assertEquals(List.of(true, 1, Unit.INSTANCE), List.of(once.isCancelable(), got.size(), once.handler.onFailure(null)));
        got.clear();
        for (int i = 0; i < 6; i++) {
            // The first six events map to these target states in declaration order; ON_ANY has no
            // target state and throws.
            got.add(LifecycleEvent.values()[i].getTargetState());
        }
        assertEquals(List.of(CREATED, STARTED, RESUMED, STARTED, CREATED, DESTROYED), got);
        assertThrows(IllegalArgumentException.class, LifecycleEvent.ON_ANY::getTargetState);
        var key = new KeyWrapper("a");
        var file = new File("/a");
        var copied = new CopiedFile(file, "n");
        // KeyWrapper compares the wrapped value. CopiedFile is equal only when both file and name
        // match, and its toString gives file and name.
        assertEquals(List.of(true, false, true, false, false, "Copied(file=/a, name=n)"), List.of(key.equals(new KeyWrapper("a")), key.equals(new KeyWrapper("b")),
                copied.equals(new CopiedFile(file, "n")), copied.equals(new CopiedFile(new File("/b"), "n")), copied.equals(new CopiedFile(file, "m")), copied.toString()));
        var logger = new LazyLogger(getClass());
        // The logger is created once and the same instance is returned after that.
        assertSame(logger.getLogger(), logger.getLogger());
        var proxy = new MediaProxy(activity, null);
        proxy.paused = true;
        var done = new File(proxy.directory, "done.mp4");
        done.createNewFile();
        proxy.current = new ActiveEntry(file, null);
        var queued = new File("/q");
        var files = List.of(done, file, queued, queued, new File("/r"));
        // The proxy is paused; done.mp4 already exists in its directory, and /a is the active
        // entry. Of the five requests, only /q ends up queued: /r runs while released, and the
        // second /q, with fourth argument 3, leaves the first one, with 2, in place, hence width
        // 2.
        for (int i = 0; i < 5; i++) {
            proxy.released = i == 4;
            new PendingFileTask(proxy, files.get(i), file, i, 0, true).run();
        }
        assertEquals(List.of(queued), new ArrayList<>(proxy.queue.keySet()));
        assertEquals(2, proxy.queue.get(queued).width);
    }
}
