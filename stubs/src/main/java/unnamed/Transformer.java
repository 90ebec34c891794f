// Stand-in for media3's Transformer: checks the composition, writes a plain-text account of what it was asked to render to the output path (one sequence per main-looper step), and reports onCompleted or onError to its listeners on the main looper.
package unnamed;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class Transformer {
    public final String videoMimeType;
    public final String audioMimeType;
    public final DefaultEncoderFactory encoderFactory;
    public final List listeners;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Runnable renderStep = this::renderStep;
    public Composition composition;
    public String path;
    /** media3's progress state: 0 not started (or finished), 2 available. */
    public int progressState;
    public int percent;
    public int step;
    public long durationUs;
    public StringBuilder account;

    public Transformer(TransformerBuilder builder) {
        this.videoMimeType = builder.videoMimeType;
        this.audioMimeType = builder.audioMimeType;
        this.encoderFactory = builder.encoderFactory;
        this.listeners = new ArrayList(builder.listeners);
    }

    /**
     * No check for an export already in progress, which media3 rejects with IllegalStateException;
     * a call here just resets the account and the step count.
     */
    public void start(Composition composition, String path) {
        if (composition.sequences.isEmpty()) {
            throw new IllegalArgumentException("The composition has no sequence.");
        }
        Resolution size = null;
        for (Object sequence : composition.sequences) {
            for (Object o : ((SequenceSegment) sequence).items) {
                SessionConfig item = (SessionConfig) o;
                MediaItemSource local = item.mediaItem.local;
                // Throws at once for a missing local file, where media3's Transformer reports a
                // file-not-found ExportException to onError instead.
                if (local != null && "file".equals(local.uri.getScheme()) && !new File(local.uri.getPath()).isFile()) {
                    throw new IllegalArgumentException("Input file not found: " + local.uri.getPath());
                }
                for (Object effect : item.effects.videoEffects) {
                    if (size == null && effect instanceof Resolution) {
                        size = (Resolution) effect;
                    }
                }
            }
        }
        this.composition = composition;
        this.path = path;
        String[] hdrModes = {"keep HDR", "tone-map HDR to SDR with MediaCodec", "tone-map HDR to SDR with OpenGL",
                "read HDR as SDR"};
        account = new StringBuilder();
        account.append("output ").append(size != null ? size.width + "x" + size.height : "the first input's size").append('\n');
        account.append("hdr mode ").append(composition.hdrMode).append(" (").append(hdrModes[composition.hdrMode]).append(")\n");
        account.append("video ").append(videoMimeType).append(", audio ").append(audioMimeType).append(", bitrate ")
                .append(encoderFactory != null && encoderFactory.encoderSettings != null
                        ? String.valueOf(encoderFactory.encoderSettings.bitrate) : "default").append('\n');
        step = 0;
        durationUs = 0;
        percent = 0;
        progressState = 2;
        handler.post(renderStep);
    }

    public int getProgress(ProgressState holder) {
        if (progressState == 2) {
            holder.progress = percent;
        }
        return progressState;
    }

    public void cancel() {
        handler.removeCallbacks(renderStep);
        progressState = 0;
    }

    /**
     * No media is decoded or encoded: each step appends one sequence's description to the account,
     * and only the last step writes the file and calls the listeners, where media3 writes the
     * exported media through a muxer.
     */
    public void renderStep() {
        List sequences = composition.sequences;
        if (step < sequences.size()) {
            SequenceSegment sequence = (SequenceSegment) sequences.get(step);
            account.append("sequence ").append(step).append(", track types ").append(sequence.trackTypes).append('\n');
            long sequenceUs = 0;
            for (int i = 0; i < sequence.items.size(); i++) {
                SessionConfig item = (SessionConfig) sequence.items.get(i);
                ClippingProperties clip = item.mediaItem.clipping;
                long itemUs = item.durationUs != -9223372036854775807L ? item.durationUs
                        : clip.endUs != Long.MIN_VALUE ? clip.endUs - clip.startUs : sourceUs(item.mediaItem.local) - clip.startUs;
                sequenceUs += Math.max(itemUs, 0);
                account.append("  item ").append(i).append(": ").append(describe(item.mediaItem)).append(", duration ")
                        .append(itemUs >= 0 ? itemUs + " us" : "to the end of the source")
                        .append(item.removeAudio ? ", no audio" : "").append(item.removeVideo ? ", no video" : "")
                        .append(", audio effects ").append(describe(item.effects.audioProcessors))
                        .append(", video effects ").append(describe(item.effects.videoEffects)).append('\n');
            }
            account.append("  duration ").append(sequenceUs).append(" us\n");
            durationUs = Math.max(durationUs, sequenceUs);
            step++;
            // Progress here counts finished sequences against the sequence count plus one, so with
            // 2 sequences it reads 33 and then 66, unlike media3, which derives it from how far
            // the inputs have been read.
            percent = step * 100 / (sequences.size() + 1);
            handler.post(renderStep);
            return;
        }
        account.append("composition audio effects ").append(describe(composition.effects.audioProcessors))
                .append(", video effects (overlays) ").append(describe(composition.effects.videoEffects)).append('\n');
        account.append("duration ").append(durationUs).append(" us\n");
        progressState = 0;
        ExportFailure failure = null;
        try {
            Files.write(new File(path).toPath(), account.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            failure = new ExportFailure("Muxer error", e, 7001);
        }
        ExportOutcome outcome = new ExportOutcome(durationUs / 1000, new File(path).length());
        for (Object listener : listeners) {
            if (failure == null) {
                ((ExportListener) listener).onCompleted(composition, outcome);
            } else {
                new ChannelHandler(this, outcome, failure, 0).dispatchTo(listener);
            }
        }
    }

    /** The input's length as the platform reports it, or -1 when it can't be read. */
    public static long sourceUs(MediaItemSource local) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(local.uri.getPath());
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000;
        } catch (Exception e) {
            return -1;
        }
    }

    public String describe(List effects) {
        List names = new ArrayList();
        for (Object effect : effects) {
            names.add(effect instanceof Resolution ? effect.toString()
                    : effect instanceof OverlayEffects ? "OverlayEffects " + describe(((OverlayEffects) effect).overlays)
                    : effect instanceof AudioCompressor ? describe((AudioCompressor) effect)
                    : effect instanceof OverlayItem || effect instanceof TransitionEffect ? shown(effect)
                    : effect.getClass().getSimpleName());
        }
        return names.toString();
    }

    /** A media item as the account names it: its uri (or gap id) and clip window. */
    public static String describe(MediaItem item) {
        ClippingProperties clip = item.clipping;
        return (item.local != null ? item.local.uri : "gap " + item.mediaId) + ", window " + clip.startUs + ".."
                + (clip.endUs != Long.MIN_VALUE ? String.valueOf(clip.endUs) : "end") + " us";
    }

    public static String describe(AudioCompressor processor) {
        EffectConfig config = processor.config;
        StringBuilder ranges = new StringBuilder();
        for (Object o : config.ranges) {
            ranges.append(' ').append(((TimeRange) o).start).append("..").append(((TimeRange) o).end);
        }
        return "AudioCompressor volume " + config.volumePercent + "% from " + processor.startOffset + " of " + config.endTime
                + " ms, track at " + config.rangeOffset + " ms, fades " + config.fadeInDuration + "/" + config.fadeOutDuration
                + " ms, ducked " + config.duckDb + " dB in [" + ranges.toString().trim() + "]";
    }

    static String point(android.util.Pair pair) {
        return "(" + pair.first + ", " + pair.second + ")";
    }

    /** The spans of output frames (30 a second) in which an overlay shows (alpha above 0), with its bitmap size. */
    public String shown(Object overlay) {
        StringBuilder spans = new StringBuilder(overlay.getClass().getSimpleName());
        long first = -1;
        long last = -1;
        for (long frame = 0; ; frame++) {
            long t = frame * 1000000 / 30;
            boolean item = overlay instanceof OverlayItem;
            OverlaySettings settings = t >= durationUs ? null
                    : item ? ((OverlayItem) overlay).getOverlaySettings(t) : ((TransitionEffect) overlay).getOverlaySettings(t);
            if (settings != null && settings.alphaScale > 0) {
                if (first < 0) {
                    Bitmap bitmap = item ? ((OverlayItem) overlay).getBitmap(t) : ((TransitionEffect) overlay).getBitmap(t);
                    spans.append(' ').append(bitmap.getWidth()).append('x').append(bitmap.getHeight())
                            .append(" (frame anchor ").append(point(settings.backgroundFrameAnchor)).append(", overlay anchor ")
                            .append(point(settings.overlayFrameAnchor)).append(", scale ").append(point(settings.scale))
                            .append(", rotation ").append(settings.rotationDegrees).append(')');
                    first = t;
                }
                last = t;
            } else if (first >= 0) {
                spans.append(" at ").append(first).append("..").append(last).append(" us");
                first = -1;
            }
            if (t >= durationUs) {
                return spans.toString();
            }
        }
    }
}
