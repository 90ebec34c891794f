/*
 * Holds six unrelated roles in one class; each constructor picks a role, records it in kind, and
 * gives the four untyped slots and pendingCount their own meaning for that role. Kind 4 parses
 * MPEG-TS program map sections and registers a payload reader for each new elementary PID in the
 * shared TsState. Kind 2 builds and drives a playback engine. Kind 3 is a request-credited queue
 * of signals posted through a SerialRunner. Kind 1 runs a producer block for a channel-backed
 * flow, and kind 0 holds matching per-renderer setting and selection arrays. Each method casts the
 * slots for one role, so it must only be called on an instance built by the matching constructor;
 * other instances fail the cast.
 */
package unnamed

import android.content.Context
import android.media.metrics.LogSessionId
import android.os.Looper
import android.util.SparseArray
import android.util.SparseIntArray
import java.nio.charset.StandardCharsets
import java.util.ArrayDeque
import java.util.Arrays
import java.util.Collections
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

class SectionPayloadHandler : SectionSink, Resettable, Releasable, Startable {
    /**
     * Set once by each constructor to a value from 0 to 5; only toString reads it, so every other
     * method depends on the caller knowing which constructor ran.
     */
    var kind: Int

    val primary: Any?
    val secondary: Any?
    val tertiary: Any?
    val extra: Any?

    var pendingCount: Int = 0

    /**
     * The five-byte scratch reader fits the largest fixed group that consume decodes, the
     * five-byte elementary stream entry; the pid is kept so consume can drop its reader from
     * readersByPid at the end.
     */
    constructor(tsState: TsState, pid: Int) {
        kind = 4
        this.extra = tsState
        this.primary = BitReader(ByteArray(5), 5)
        this.secondary = SparseArray<Any?>()
        this.tertiary = SparseIntArray()
        this.pendingCount = pid
    }

    constructor(
        context: Context,
        sessionConfig: SessionConfig,
        sourceFactory: SourceFactory,
        decoderFactory: CodecFactory,
        hdrMode: Int,
        playbackLooper: Looper,
        listener: LoaderListener,
        clock: TimeSource,
        selectorConfig: TrackSelectorConfig,
        logSessionId: LogSessionId,
        loadControl: LoadBudget,
    ) {
        kind = 2
        this.primary = context
        this.secondary = sessionConfig
        // Kept in tertiary so decoderNames can later read its language and label fields.
        val muxVideoRenderer = FormatInfo(6, decoderFactory)
        this.tertiary = muxVideoRenderer

        val parameters = selectorConfig.parameters
        val trackChooser = TrackChooser(context)
        trackChooser.setParameters(parameters)

        val renderersFactory: RendererSetFactory =
            RendererSetFactory(
                sessionConfig.removeAudio,
                sessionConfig.removeVideo,
                muxVideoRenderer,
                hdrMode,
                listener,
                logSessionId,
            )

        val renderersSupplier = FixedSupplier(2, renderersFactory)
        val mediaSourceFactory: ContextSupplier = ContextSupplier(context, 5)
        val pb: PlayerBuilder = PlayerBuilder(
            context,
            renderersSupplier,
            mediaSourceFactory
        )
        // Each assignment is guarded by the same not-yet-built check, so moving any setter after
        // build() makes that check fail instead of changing a built player.
        ActivityUtils.checkState(!pb.built)
        pb.videoSourceFactory = FixedSupplier(5, sourceFactory)
        ActivityUtils.checkState(!pb.built)
        pb.trackSelectorFactory = FixedSupplier(4, trackChooser)
        ActivityUtils.checkState(!pb.built)
        pb.loadControlFactory = FixedSupplier(3, loadControl)
        ActivityUtils.checkState(!pb.built)
        pb.looper = playbackLooper
        ActivityUtils.checkState(!pb.built)
        // Int.MAX_VALUE for bitrate, width and height sets no practical cap on video selection.
        pb.videoMaxBitrate = Int.MAX_VALUE
        ActivityUtils.checkState(!pb.built)
        pb.videoMaxWidth = Int.MAX_VALUE
        ActivityUtils.checkState(!pb.built)
        pb.videoMaxHeight = Int.MAX_VALUE
        ActivityUtils.checkState(!pb.built)
        pb.handleAudioFocus = false
        // Decoder fallback is switched off only for StandardCodecFactory; other factories keep the
        // builder's setting.
        if (decoderFactory is StandardCodecFactory) {
            ActivityUtils.checkState(!pb.built)
            pb.enableDecoderFallback = false
        }
        // The builder keeps its own clock unless a non-default one is supplied.
        if (clock !== TimeSource.DEFAULT) {
            ActivityUtils.checkState(!pb.built)
            pb.clock = clock
        }
        // release, start and getProgress all cast extra to PlaybackEngine, so this assignment must
        // happen before any of them runs.
        this.extra = pb.build()
        // The relay receives this handler and the listener, so engine events reach the caller's
        // listener.
        val player = PlayerEventRelay(this, listener)
        val exo = extra as PlaybackEngine
        exo.listeners.add(player)
        // Zero means not started; start sets 1, and getProgress only computes progress when the
        // value is 2.
        this.pendingCount = 0
    }

    constructor(
        idHeader: IdentificationHeader,
        commentHeader: CommentBlock,
        setupData: ByteArray,
        modes: Array<CodingMode>,
        modeBits: Int,
    ) {
        kind = 5
        this.primary = idHeader
        this.secondary = commentHeader
        this.tertiary = setupData
        this.extra = modes
        this.pendingCount = modeBits
    }

    /**
     * extra becomes the FIFO of signals that arrived with no request outstanding, and pendingCount
     * counts requests that arrived with nothing queued; at most one of the two is non-empty at a
     * time.
     */
    constructor(source: SignalSource, target: SignalTarget, autoTrackProcessor: SerialRunner) {
        kind = 3
        this.primary = source
        this.secondary = target
        this.tertiary = autoTrackProcessor
        this.extra = ArrayDeque<PendingSignal>()
    }

    /**
     * The block is stored in both tertiary and extra; describeFields reads primary, secondary and
     * pendingCount, and toString prints tertiary.
     */
    constructor(block: FlowBlock, context: ExecContext, initialCapacity: Int, onBufferOverflow: OverflowPolicy) {
        kind = 1
        this.primary = context
        this.pendingCount = initialCapacity
        this.secondary = onBufferOverflow
        this.tertiary = block
        this.extra = block
    }

    constructor(
        rendererSettings: Array<RendererSetting?>,
        selections: Array<TrackChoice?>,
        tracks: TrackSummary,
        info: Any?,
    ) {
        kind = 0
        ActivityUtils.checkArgument(rendererSettings.size == selections.size)
        this.primary = rendererSettings
        // Selections are cloned, so later writes to the caller's array do not change this
        // instance; rendererSettings is stored as given.
        this.secondary = selections.clone()
        this.tertiary = tracks
        this.extra = info
        this.pendingCount = rendererSettings.size
    }

    @Synchronized
    override fun reset() {
        pendingCount = 0
        (extra as ArrayDeque<*>).clear()
    }

    /**
     * Returns whether the entry at the specified index equals the entry of [other] at that index.
     */
    fun hasSameEntryAt(other: SectionPayloadHandler?, index: Int): Boolean {
        if (other == null) {
            return false
        }
        // Uses equals on both the setting and the selection, so two null entries count as equal;
        // an index outside either array throws.
        return (primary as Array<RendererSetting?>)[index] == (other.primary as Array<RendererSetting?>)[index] &&
                (secondary as Array<TrackChoice?>)[index] == (other.secondary as Array<TrackChoice?>)[index]
    }

    /** Returns whether an entry is set at the specified index. */
    fun hasEntryAt(i: Int): Boolean {
        // Checks only the settings array; the selection at the same index may still be null.
        return (primary as Array<RendererSetting?>)[i] != null
    }

    @Synchronized
    override fun onRequest() {
        val queue = extra as ArrayDeque<PendingSignal>
        val item = queue.poll()
        if (item == null) {
            pendingCount++
            return
        }
        (tertiary as SerialRunner).post(QueuedTask(4, this, item), true)
        val nextItem = queue.peek()
        // Long.MIN_VALUE is the timestamp sendClose gives its marker, so any queued item with that
        // timestamp is treated as the close event.
        if (nextItem != null && nextItem.timestamp == Long.MIN_VALUE) {
            // The next event is the close event.
            val runner = tertiary as SerialRunner
            val target = secondary as SignalTarget
            runner.post(BoundTask(target, 1), true)
            queue.remove()
        }
    }

    @Synchronized
    fun sendOrQueue(signal: PipeSignal, timestamp: Long) {
        if (pendingCount > 0) {
            // The sink is ready to take a value: emit it.
            (tertiary as SerialRunner).post(SignalDelivery(this, signal, timestamp), true)
            pendingCount--
        } else {
            // The sink isn't ready to take a value: enqueue it.
            (extra as ArrayDeque<PendingSignal>).add(PendingSignal(signal, timestamp))
        }
    }

    @Synchronized
    fun sendClose() {
        val queue = extra as ArrayDeque<PendingSignal>
        if (!queue.isEmpty()) {
            // There's a pending item in the queue. Schedule the close event to be emitted right after.
            queue.add(PendingSignal(PipeSignal.END, Long.MIN_VALUE))
        } else {
            // There are no pending items. Emit the close event.
            val runner = tertiary as SerialRunner
            val target = secondary as SignalTarget
            runner.post(BoundTask(target, 1), true)
        }
    }

    override fun release() {
        (extra as PlaybackEngine).release()
        // Returns to the not-started state that getProgress reports.
        pendingCount = 0
    }

    override fun start() {
        val exo = extra as PlaybackEngine
        val item = (secondary as SessionConfig).mediaItem
        // The engine gets a one-item list holding the configured media item, then prepares it.
        exo.setItems(ReadOnlyList.of(item))
        exo.prepare()
        pendingCount = 1
    }

    override fun decoderNames(): FrozenMap {
        // Only non-null values are added under keys 1 and 2, so the map is empty when the format
        // has neither a language nor a label.
        val builder = MapBuilder(4)
        val format = tertiary as FormatInfo
        val language = format.language as String?
        if (language != null) {
            builder.put(1, language)
        }
        val label = format.label as String?
        if (label != null) {
            builder.put(2, label)
        }
        return builder.build(true)
    }

    override fun getProgress(holder: ProgressSlot): Int {
        val engine = extra as PlaybackEngine
        if (pendingCount == 2) {
            val duration = engine.duration
            // The position is clamped to the duration, so the value passed never exceeds it; for
            // example, a duration of 10000 with position 12000 passes 10000 and 10000.
            holder.progress = MediaMath.percent(Math.min(engine.currentPosition, duration), duration)
        }
        // The state is returned whether or not the holder was filled.
        return pendingCount
    }

    /**
     * Setup for this role happens in the constructor, so there is nothing to do here.
     */
    override fun init(adjuster: TsSectionOwner, output: ExtractorSink, ids: TrackIdSource) {
    }

    override fun consume(reader: ByteBufferReader) {
        val programs = secondary as SparseArray<Any?>
        val pidMap = tertiary as SparseIntArray
        val bitReader = primary as BitReader

        val tsState = extra as TsState
        val streams = tsState.readersByPid
        val trackedPids = tsState.trackedPids

        // Only program map sections are handled.
        if (reader.readUnsignedByte() != 2) {
            return
        }
        // Every reader created from this section is set up with the adjuster at index 0.
        val owner = tsState.adjusters.get(0)

        // The top bit is the section syntax indicator; the skip(1) below passes the rest of the
        // length field, and skip(3) passes the version and section number bytes.
        val sectionSyntaxIndicator = (reader.readUnsignedByte() and 0x80) != 0
        if (!sectionSyntaxIndicator) {
            return
        }
        reader.skip(1)
        val programNumber = reader.readUnsignedShort()
        reader.skip(3)

        reader.readBytes(bitReader.data, 0, 2)
        bitReader.setBytePosition(0)
        // Three reserved bits come before the 13-bit PCR PID.
        bitReader.skipBits(3)
        tsState.pcrPid = bitReader.readBits(13)

        reader.readBytes(bitReader.data, 0, 2)
        bitReader.setBytePosition(0)
        // Four reserved bits come before the 12-bit program info length, whose bytes are skipped
        // unread.
        bitReader.skipBits(4)
        reader.skip(bitReader.readBits(12))

        programs.clear()
        pidMap.clear()
        // Counts down by the five-byte header plus the descriptor length of each entry, including
        // entries that are skipped.
        var remaining = reader.bytesLeft()
        while (remaining > 0) {
            // Worked entry: bytes 1B E1 00 F0 00 give stream type 27, PID 256 (0x0100 after three
            // reserved bits) and a descriptor length of 0.
            reader.readBytes(bitReader.data, 0, 5)
            bitReader.setBytePosition(0)
            var streamType = bitReader.readBits(8)
            bitReader.skipBits(3)
            val elementaryPid = bitReader.readBits(13)
            bitReader.skipBits(4)
            val esInfoLength = bitReader.readBits(12)
            val esInfoStart = reader.position
            val esInfoEnd = esInfoStart + esInfoLength

            // -1 means no descriptor named a type; if the type is then substituted below, the
            // entry gets no reader.
            var descriptorStreamType = -1
            var language: String? = null
            var subtitleInfos: ArrayList<TsDescriptor>? = null
            var audioType = 0
            while (reader.position < esInfoEnd) {
                val tag = reader.readUnsignedByte()
                val length = reader.readUnsignedByte()
                val end = reader.position + length
                // A descriptor that runs past the entry's info ends the loop; setPosition below
                // then puts the reader at the entry's end.
                if (end > esInfoEnd) {
                    break
                }
                when (tag) {
                    5 -> {
                        // Registration descriptor: map the format identifier to a stream type.
                        when (reader.readUnsignedInt()) {
                            1094921523L -> descriptorStreamType = 129
                            1161904947L -> descriptorStreamType = 135
                            1094921524L -> descriptorStreamType = 172
                            1212503619L -> descriptorStreamType = 36
                        }
                    }
                    106 -> descriptorStreamType = 129
                    122 -> descriptorStreamType = 135
                    127 -> {
                        // This tag's first payload byte is a sub-tag that picks the type.
                        when (reader.readUnsignedByte()) {
                            21 -> descriptorStreamType = 172
                            14 -> descriptorStreamType = 136
                            33 -> descriptorStreamType = 139
                        }
                    }
                    123 -> descriptorStreamType = 138
                    10 -> {
                        // Three language bytes, with leading and trailing spaces and control
                        // characters trimmed, then one audio type byte.
                        language = reader.readString(3, StandardCharsets.UTF_8).trim { it <= ' ' }
                        audioType = reader.readUnsignedByte()
                    }
                    89 -> {
                        val descriptors = ArrayList<TsDescriptor>()
                        // Each entry is eight bytes: three language bytes, one ignored byte and
                        // four initialization bytes, so a length of 16 gives two entries.
                        while (reader.position < end) {
                            val descriptorLanguage = reader.readString(3, StandardCharsets.UTF_8).trim { it <= ' ' }
                            reader.readUnsignedByte()
                            val initializationData = ByteArray(4)
                            reader.readBytes(initializationData, 0, 4)
                            descriptors.add(TsDescriptor(descriptorLanguage, initializationData))
                        }
                        subtitleInfos = descriptors
                        descriptorStreamType = 89
                    }
                    111 -> descriptorStreamType = 257
                }
                // Moves to the descriptor's end whatever the tag handler read, so unknown tags are
                // passed over too.
                reader.skip(end - reader.position)
            }
            reader.setPosition(esInfoEnd)
            val descriptorBytes = Arrays.copyOfRange(reader.array, esInfoStart, esInfoEnd)
            // Used as a holder: size carries the audio type, storage the subtitle list and helper
            // the raw descriptor bytes, which captionFormats and getFlags then read.
            val info = MapBuilder()
            info.size = audioType
            info.storage =
                if (subtitleInfos == null) {
                    Collections.emptyList<TsDescriptor>()
                } else {
                    Collections.unmodifiableList(subtitleInfos)
                }
            info.helper = descriptorBytes

            // Stream types 5 and 6 take their type from the descriptors alone.
            if (streamType == 6 || streamType == 5) {
                streamType = descriptorStreamType
            }
            remaining -= esInfoLength + 5
            // A PID seen in an earlier section keeps its reader; later sections never replace it.
            if (trackedPids.get(elementaryPid)) {
                continue
            }

            val factory = tsState.readerFactory
            // An unmatched type gives null, but the PID is still recorded below and so marked as
            // tracked.
            val payloadReader: Any? = when (streamType) {
                2, 128 -> PacketizedReader(
                    H262PayloadReader(CaptionSeiReader(1, factory.captionFormats(info)), "video/mp2t")
                )
                3, 4 -> PacketizedReader(MpegAudioPayloadReader(info.getFlags(), language, "video/mp2t"))
                15 -> PacketizedReader(AdtsPayloadReader(false, language, info.getFlags(), "video/mp2t"))
                16 -> PacketizedReader(H263PayloadReader(CaptionSeiReader(1, factory.captionFormats(info))))
                17 -> PacketizedReader(LatmPayloadReader(language, info.getFlags()))
                21 -> PacketizedReader(SubtitleId3Reader())
                27 -> PacketizedReader(
                    H264PayloadReader(CaptionSeiReader(0, factory.captionFormats(info)), false, false)
                )
                36 -> PacketizedReader(H265PayloadReader(CaptionSeiReader(0, factory.captionFormats(info))))
                45 -> PacketizedReader(MpeghPayloadReader())
                89 -> PacketizedReader(SubtitleId3Reader(info.storage as List<TsDescriptor>))
                129, 135 -> PacketizedReader(DolbyPayloadReader(info.getFlags(), 0, language, "video/mp2t"))
                134 -> TableSectionReader(FormatInfo("application/x-scte35", 19))
                136, 138 -> PacketizedReader(DtsPayloadReader(info.getFlags(), 4096, language))
                139 -> PacketizedReader(DtsPayloadReader(info.getFlags(), 5408, language))
                172 -> PacketizedReader(DolbyPayloadReader(info.getFlags(), 1, language, "video/mp2t"))
                257 -> TableSectionReader(FormatInfo("application/vnd.dvb.ait", 19))
                else -> null
            }
            // Each PID maps to itself, so mappedPid below always equals pid.
            pidMap.put(elementaryPid, elementaryPid)
            programs.put(elementaryPid, payloadReader)
        }

        val size = pidMap.size()
        // SparseArray and SparseIntArray both keep keys sorted, and both were filled with the same
        // keys, so valueAt(counter) in programs belongs to keyAt(counter) in pidMap.
        for (counter in 0 until size) {
            val pid = pidMap.keyAt(counter)
            val mappedPid = pidMap.valueAt(counter)
            // PIDs with a null reader are marked too, so later sections skip them.
            trackedPids.put(pid, true)
            tsState.assignedTrackIds.put(mappedPid, true)
            val payloadReader = programs.valueAt(counter) as PayloadReader?
            if (payloadReader != null) {
                payloadReader.setUp(owner, tsState.output, TrackIdSource(programNumber, pid, 8192))
                streams.put(mappedPid, payloadReader)
            }
        }
        // After the first section is handled, the reader under the constructor's PID is removed
        // and the output's track list is closed.
        streams.remove(pendingCount)
        tsState.remainingPmts = 0
        tsState.output.finishTracks()
        tsState.tracksEnded = true
    }

    override fun collect(collector: EmissionCollector, frame: SuspendHandle): Any? {
        // Runs the block in a scope bound to the caller's frame context, which must be non-null; a
        // thrown error becomes FailedResult. If the block finished without suspending, the scope
        // is completed once; waiting for children counts as suspended, and a failed state rethrows
        // its cause. The caller gets Done.VALUE on completion or the suspension marker.
        var box: IncompleteBox? = null
        val block = FlowBlock(collector, this, null, 0)
        val scope: CoroutineJob = ScopedCoroutine((frame as SuspendFrame).context!!, frame as CallFrame)
        var result: Any?
        try {
            result = block.invoke(scope, scope)
        } catch (e: Throwable) {
            result = FailedResult(e, false)
        }
        val suspended = SuspendMarker.COROUTINE_SUSPENDED
        var state: Any?
        if (result !== suspended) {
            state = scope.completeOnce(result)
            if (state !== JobSymbols.WAITING_FOR_CHILDREN) {
                if (state is FailedResult) {
                    throw state.cause
                }
                if (state is IncompleteBox) {
                    box = state
                }
                if (box != null) {
                    val inner = box.state
                    if (inner != null) {
                        state = inner
                    }
                }
            } else {
                state = suspended
            }
        } else {
            state = suspended
        }
        return if (state !== suspended) Done.VALUE else state
    }

    /**
     * Runs the producer block; the block has to close the channel before it returns.
     */
    suspend fun collectTo(scope: ChannelScope) {
        // The current continuation is passed to the block as its frame, so the block may suspend,
        // and the closure check below runs only once it has finished.
        suspendCoroutineUninterceptedOrReturn<Any?> { frame ->
            (tertiary as FlowBlock).invoke(scope, frame)
        }
        // Returning normally requires the block to have closed the send side; otherwise an
        // IllegalStateException with this message is thrown.
        if (scope.sendChannel.isSendClosed()) {
            return
        }
        Checks.throwIllegalState(
            "'awaitClose { yourCallbackOrListener.cancel() }' should be used in the end of callbackFlow block.\nOtherwise, a callback/listener may leak in case of external cancellation.\nSee callbackFlow API documentation for the details."
        )
    }

    fun describeFields(): String {
        // Lists only fields that differ from their defaults: NoContext, capacity -3 and SUSPEND.
        // Example: capacity 64 with the default context and policy gives
        // SectionPayloadHandler[capacity=64].
        val overflow = secondary as OverflowPolicy
        val capacity = pendingCount
        val list = ArrayList<String>(4)
        val context = primary as ExecContext
        if (context !== NoContext.INSTANCE) {
            list.add("context=$context")
        }
        if (capacity != -3) {
            list.add("capacity=$capacity")
        }
        if (overflow != OverflowPolicy.SUSPEND) {
            list.add("onBufferOverflow=$overflow")
        }
        return javaClass.simpleName + "[" + list.joinToString(", ") + "]"
    }

    override fun toString(): String {
        // Only kind 1 has its own text, which prints the block followed by the non-default
        // settings; every other kind uses Object.toString.
        return when (kind) {
            1 -> "block[" + (tertiary as FlowBlock) + "] -> " + describeFields()
            else -> super.toString()
        }
    }
}
