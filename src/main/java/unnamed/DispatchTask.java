/*
 * Runs one of many small actions, picked by the integer taskId passed to the constructor together
 * with an untyped target and payload. run casts both to the types that id expects and performs a
 * single action. The actions include running a task under a lock, fetching the audio manager,
 * forwarding analytics, error, format and size events, following audio routing changes, applying
 * state updates, reconciling playback updates against pending acknowledgements, reporting media
 * metrics and classifying the active network. Case 4 posts a new task with id 5 to a handler, so
 * routing work moves to that handler's thread. Any id not listed falls to the default branch.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;

import androidx.media3.ui.PlayerView;

import java.util.Arrays;
import java.util.List;

public final class DispatchTask implements Runnable
{
    public final Object payload;
    public final int taskId;
    /**
     * Its runtime type must match what run's case for taskId casts it to, or run throws
     * ClassCastException; the same holds for payload.
     */
    public final Object target;

    public DispatchTask(int taskId, Object target, Object payload)
    {
        this.taskId = taskId;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run()
    {
        switch (this.taskId)
        {
            case 0:
            {
                // The trigger fires before the lock is taken, and then beforeRun and the payload
                // task both run while lockOwner.lock is held.
                LockedTaskRunner runner = (LockedTaskRunner) this.target;
                DispatchTask runnable = (DispatchTask) this.payload;
                ((Trigger) runner.trigger).fire();
                LockOwner lockOwner = (LockOwner) runner.lockOwner;
                synchronized (lockOwner.lock)
                {
                    lockOwner.beforeRun();
                    runnable.run();
                    return;
                }
            }
            case 1:
            {
                Context context = (Context) this.target;
                AudioReadyCallback callback = (AudioReadyCallback) this.payload;
                // The manager is stored in the static field before the callback runs, so the
                // callback can already read it.
                JsonUtils.audioManager = (AudioManager) context.getSystemService("audio");
                callback.onAudioManagerReady();
                return;
            }
            case 2:
            {
                RendererEventForwarder forwarder = (RendererEventForwarder) this.target;
                String value = (String) this.payload;
                PlayerComponent owner = forwarder.owner;
                AnalyticsDispatcher analytics = owner.player.analytics;
                EventContext eventContext = analytics.createEventContext();
                // The string payload is sent with event id 1012 under a freshly created event
                // context.
                analytics.sendEvent(eventContext, 1012, new StringEventTask(eventContext, value, 0));
                return;
            }
            case 3:
            {
                RendererEventForwarder forwarder = (RendererEventForwarder) this.target;
                CounterSnapshot counters = (CounterSnapshot) this.payload;
                PlayerComponent owner = forwarder.owner;
                ValueHolder.dispatch(owner.player.listeners, counters);
                return;
            }
            case 4:
            {
                RoutingListener listener = (RoutingListener) this.target;
                AudioDeviceInfo routedDevice = ((AudioRouting) this.payload).getRoutedDevice();
                // Only a non-null routed device is forwarded, and it is handled on
                // listener.handler as task 5.
                if (routedDevice != null)
                {
                    ((Handler) listener.handler).post(new DispatchTask(5, listener, routedDevice));
                }
                return;
            }
            case 5:
            {
                RoutingListener listener = (RoutingListener) this.target;
                AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) this.payload;
                // Nothing happens once the listener's track is null.
                if (listener.track != null)
                {
                    CapabilitiesReceiver receiver = ((AudioOutputSink) ((OwnerRef) listener.owner).target).capabilitiesReceiver;
                    // Capabilities are recomputed only when the device differs from the last
                    // recorded one, so repeated notices for the same device change nothing.
                    if (receiver != null && !audioDeviceInfo.equals((AudioDeviceInfo) receiver.routedDevice))
                    {
                        receiver.routedDevice = audioDeviceInfo;
                        receiver.onCapabilitiesChanged(OutputCapabilities.from(receiver.context, (AudioAttrs) receiver.attributes, audioDeviceInfo));
                    }
                }
                return;
            }
            case 6:
            {
                StateHolder holder = (StateHolder) this.target;
                // The updater's result replaces holder.state before the notification task is
                // built, so the task carries the new state.
                Object newState = holder.state = ((StateUpdater) this.payload).apply(holder.state);
                StateTask stateTask = new StateTask(holder, newState, 1);
                LooperHandler looperHandler = (LooperHandler) holder.callbackHandler;
                // The notification is posted only while the handler's looper thread is alive; if
                // it is not, the state is still updated but no task is posted.
                if (looperHandler.handler.getLooper().getThread().isAlive())
                {
                    looperHandler.post(stateTask);
                }
                return;
            }
            case 7:
            {
                AudioErrorSource source = (AudioErrorSource) this.target;
                Exception exc = (Exception) this.payload;
                source.listener.onError(FrameProcessingError.from(exc, -9223372036854775807L));
                return;
            }
            case 8:
            {
                FrameErrorHandler handler = (FrameErrorHandler) this.target;
                FrameProcessingError error = (FrameProcessingError) this.payload;
                handler.player.reportError("Error processing video frames", error, 7001);
                return;
            }
            case 9:
            {
                FormatRelay relay = (FormatRelay) this.target;
                FormatUpdate update = (FormatUpdate) this.payload;
                relay.listener.onFormatChanged(update.format.value);
                return;
            }
            case 10:
            {
                ValueHolder holder = (ValueHolder) this.target;
                SizeEvent sizeEvent = (SizeEvent) this.payload;
                ((VideoOutput) holder.value).listener.onSizeChanged(sizeEvent);
                return;
            }
            case 11:
            {
                PlayerCore player = (PlayerCore) this.target;
                PlaybackUpdate update = (PlaybackUpdate) this.payload;
                // The update is applied only when the acknowledged operations bring the pending
                // count to 0. Earlier updates just subtract their acks and record any
                // discontinuity.
                int pendingAcks = player.pendingAcks -= update.operationAcks;
                if (update.hasDiscontinuity)
                {
                    // The flag stays set across updates until the count reaches 0, and the reason
                    // of the latest discontinuity overwrites earlier ones.
                    player.discontinuityReason = update.discontinuityReason;
                    player.hasPendingDiscontinuity = true;
                }
                if (pendingAcks == 0)
                {
                    MediaTimeline timeline = ((PlaybackState) update.state).timeline;
                    // When the timeline goes from non-empty to empty, the masking index and
                    // position are reset.
                    if (!player.playbackState.timeline.isEmpty() && timeline.isEmpty())
                    {
                        player.maskingIndex = -1;
                        player.maskingPositionMs = 0L;
                    }
                    if (!timeline.isEmpty())
                    {
                        List list = Arrays.asList(((PlaylistTimeline) timeline).timelines);
                        // Child timelines are assigned to holders by index, so both lists must
                        // have the same length.
                        ActivityUtils.checkArgument(list.size() == player.holders.size());
                        for (int index = 0; index < list.size(); index++)
                        {
                            ((MediaHolder) player.holders.get(index)).timeline = (MediaTimeline) list.get(index);
                        }
                    }
                    // These defaults mean no position discontinuity: index -1 and the unset
                    // position.
                    int windowIndex = -1;
                    long pos = -9223372036854775807L;
                    boolean positionDiscontinuity = true;
                    if (player.hasPendingDiscontinuity)
                    {
                        boolean bothEmpty = ((PlaybackState) update.state).timeline.isEmpty() && player.playbackState.timeline.isEmpty();
                        boolean samePeriod = ((PlaybackState) update.state).periodId.equals(player.playbackState.periodId);
                        boolean samePosition = ((PlaybackState) update.state).requestedPosition == player.playbackState.startPosition;
                        // There is no position discontinuity when both timelines are empty, or
                        // when the period and requested position equal the current period and
                        // start position.
                        if (bothEmpty || samePeriod && samePosition)
                        {
                            positionDiscontinuity = false;
                        }
                        if (positionDiscontinuity)
                        {
                            windowIndex = player.currentIndex();
                            // For a non-secondary period in a non-empty timeline, getPeriod fills
                            // the shared player.period and its offset is added; a requested
                            // position of 5000 with offset 2000 gives 8000.
                            if (!timeline.isEmpty() && !((PlaybackState) update.state).periodId.isSecondary())
                            {
                                PlaybackState state = (PlaybackState) update.state;
                                PeriodId periodId = state.periodId;
                                long requestedPosition = state.requestedPosition;
                                Object uid = periodId.uid;
                                PeriodInfo period = player.period;
                                timeline.getPeriod(uid, period);
                                pos = requestedPosition + period.offset;
                            }
                            else
                            {
                                pos = ((PlaybackState) update.state).requestedPosition;
                            }
                        }
                    }
                    else
                    {
                        windowIndex = -1;
                        pos = -9223372036854775807L;
                        positionDiscontinuity = false;
                    }
                    // The flag is cleared before the state update, so the next batch starts
                    // without a pending discontinuity.
                    player.hasPendingDiscontinuity = false;
                    player.updatePlaybackState((PlaybackState) update.state, 1, positionDiscontinuity, player.discontinuityReason, pos, windowIndex, false);
                }
                return;
            }
            case 12:
            {
                EventSource source = (EventSource) this.target;
                TracksInfo tracks = (TracksInfo) this.payload;
                source.queue.queueEvent(-1, new TracksEventTask(source, tracks));
                return;
            }
            case 13:
            {
                FrameReader reader = (FrameReader) this.target;
                ReaderException exception = (ReaderException) this.payload;
                reader.listener.onError(FrameProcessingError.from(exception, -9223372036854775807L));
                return;
            }
            case 14:
            {
                FrameReader reader = (FrameReader) this.target;
                FrameProcessingError error = (FrameProcessingError) this.payload;
                reader.listener.onError(error);
                return;
            }
            case 15:
            {
                FrameReader reader = (FrameReader) this.target;
                SizePair pair = (SizePair) this.payload;
                reader.listener.onOutputSize(pair.width, pair.height);
                return;
            }
            case 16:
            {
                FrameReader reader = (FrameReader) this.target;
                InterruptedException exception = (InterruptedException) this.payload;
                reader.listener.onError(FrameProcessingError.from(exception, -9223372036854775807L));
                return;
            }
            case 17:
            {
                ResultBuilder builder = (ResultBuilder) this.target;
                ValueHolder holder = (ValueHolder) this.payload;
                builder.result.set(builder.create(holder, builder.options, 0));
                return;
            }
            // Cases 18 to 22 forward the payload to the matching report method of the reporter's
            // session.
            case 18:
                ((MetricsReporter) this.target).session.reportTrackChangeEvent((TrackChangeEvent) this.payload);
                return;
            case 19:
                ((MetricsReporter) this.target).session.reportNetworkEvent((NetworkEvent) this.payload);
                return;
            case 20:
                ((MetricsReporter) this.target).session.reportPlaybackErrorEvent((PlaybackErrorEvent) this.payload);
                return;
            case 21:
                ((MetricsReporter) this.target).session.reportPlaybackMetrics((PlaybackMetrics) this.payload);
                return;
            case 22:
                ((MetricsReporter) this.target).session.reportPlaybackStateEvent((PlaybackStateEvent) this.payload);
                return;
            case 23:
                ((EventConsumer) this.target).accept((PlayerEvent) this.payload);
                return;
            case 24:
            {
                FrameSink sink = (FrameSink) this.target;
                FrameProcessingError error = (FrameProcessingError) this.payload;
                sink.listener.onError(error);
                return;
            }
            case 25:
            {
                NetworkMonitor monitor = (NetworkMonitor) this.target;
                Context context = (Context) this.payload;
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                // The receiver, built with mode 1 and the monitor, listens for the
                // connectivity-change broadcast on the given context.
                context.registerReceiver(new NetworkReceiver(1, monitor), intentFilter);
                return;
            }
            case 26:
            {
                NetworkReceiver receiver = (NetworkReceiver) this.target;
                Context context = (Context) this.payload;
                NetworkMonitor monitor = (NetworkMonitor) receiver.owner;
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
                // Stays 0 when there is no connectivity manager, when reading the active network
                // throws SecurityException, or for subtype 20 below API 29.
                int networkType = 0;
                detect:
                {
                    if (connectivityManager != null)
                    {
                        NetworkInfo activeNetworkInfo;
                        try
                        {
                            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        } catch (SecurityException e)
                        {
                            break detect;
                        }
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                        {
                            int type = activeNetworkInfo.getType();
                            // Type 1 maps to 2, type 6 to 5 and type 9 to 7, while types 0, 4 and
                            // 5 go on to the subtype switch and any other type maps to 8.
                            if (type != 0)
                            {
                                if (type == 1)
                                {
                                    networkType = 2;
                                    break detect;
                                }
                                if (type != 4 && type != 5)
                                {
                                    if (type != 6)
                                    {
                                        if (type != 9)
                                        {
                                            networkType = 8;
                                            break detect;
                                        }
                                        networkType = 7;
                                        break detect;
                                    }
                                    networkType = 5;
                                    break detect;
                                }
                            }
                            // Mobile connections are classified by their subtype
                            switch (activeNetworkInfo.getSubtype())
                            {
                                case 1:
                                case 2:
                                    networkType = 3;
                                    break;
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                case 7:
                                case 8:
                                case 9:
                                case 10:
                                case 11:
                                case 12:
                                case 14:
                                case 15:
                                case 17:
                                    networkType = 4;
                                    break;
                                case 13:
                                    networkType = 5;
                                    break;
                                case 18:
                                    networkType = 2;
                                    break;
                                case 20:
                                    if (Build.VERSION.SDK_INT >= 29)
                                    {
                                        networkType = 9;
                                    }
                                    break;
                                default:
                                    networkType = 6;
                                    break;
                            }
                        } else
                        {
                            // Reached when there is no active network or it is not connected.
                            networkType = 1;
                        }
                    }
                }
                // On API 31 and later a result of 5 is not reported directly. A
                // DisplayInfoCallback for the monitor is registered and then unregistered on the
                // telephony manager, and 5 is reported only if one of those calls throws.
                if (Build.VERSION.SDK_INT >= 31 && networkType == 5)
                {
                    try
                    {
                        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
                        DisplayInfoCallback callback = new DisplayInfoCallback(monitor);
                        telephonyManager.registerTelephonyCallback(monitor.executor, callback);
                        telephonyManager.unregisterTelephonyCallback(callback);
                    } catch (RuntimeException e)
                    {
                        monitor.updateNetworkType(5);
                    }
                } else
                {
                    monitor.updateNetworkType(networkType);
                }
                return;
            }
            case 27:
                ((SizeListener) this.target).onSizeChanged((SizeEvent) this.payload);
                return;
            case 28:
                ((PlayerView) this.target).artwork = (Bitmap) this.payload;
                return;
            default:
                ((MediaEventHandler) this.target).onEvent((MediaEvent) this.payload);
                return;
        }
    }
}
