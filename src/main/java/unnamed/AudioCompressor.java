/*
 * Processes 16-bit PCM audio frame by frame. It applies a fade-in and fade-out, a volume, ducking
 * during configured time ranges, a three-band EQ and a level-gated noise reduction, and it writes
 * two 16-bit samples per frame. The constructor turns the dB settings into linear gains once.
 * reset sizes the per-channel filter arrays, which start empty, and derives the filter
 * coefficients from the sample rate, so it has to run before process. process computes one gain
 * per frame and passes each sample to processSample, which keeps per-channel filter state and one
 * level envelope across calls.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

public final class AudioCompressor extends BaseProcessor {
    public static final int DEFAULT_VALUE;
    public float lowCutoffCoeff;
    public final EffectConfig config;
    public final float lowGain;
    public final float midGain;
    public final float highGain;
    public float duckGain;
    public final float duckLevel;
    public float[] lowCutoffState;
    public final long startOffset;
    public float[] highCutoffState;
    public long sampleCounter;
    public float highCutoffCoeff;
    public float levelEnvelope;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * duckDb is negated before conversion, so a positive duck setting gives a ducked level below
     * unity gain.
     */
    public AudioCompressor(EffectConfig config, long startOffset) {
        this.config = config;
        this.startOffset = startOffset;
        this.lowCutoffState = new float[0];
        this.highCutoffState = new float[0];
        this.duckGain = 1.0f;
        this.lowGain = DbUtils.toLinear(config.lowDb);
        this.midGain = DbUtils.toLinear(config.midDb);
        this.highGain = DbUtils.toLinear(config.highDb);
        this.duckLevel = DbUtils.toLinear(-config.duckDb);
    }

    @Override
    public final void process(ByteBuffer inputBuffer) {
        AudioFormat audioFormat = this.format;
        int channelCount = audioFormat.channelCount;
        // Each sample takes two bytes, so with stereo input 4000 remaining bytes give 1000 frames;
        // bytes of a trailing partial frame are not read.
        int frameCount = inputBuffer.remaining() / (channelCount * 2);
        // Output always holds two 16-bit samples per frame, so it needs 4 bytes per frame whatever
        // the input channel count.
        ByteBuffer outputBuffer = replaceOutputBuffer(frameCount * 4);
        long sampleRate = this.format.sampleRate;
        for (int frame = 0; frame < frameCount; frame++) {
            // Frame time in ms counted from the last reset, plus startOffset; at 48000 Hz, frame
            // 24000 gives 500 ms plus the offset. The post-increment advances the counter once per
            // frame.
            long timeMs = sampleCounter++ * 1000L / sampleRate + this.startOffset;
            EffectConfig effectConfig = this.config;
            float fade;
            // Fade-in rises linearly from 0 at time 0 to 1 at fadeInDuration; a negative time
            // gives a negative fade, which is clamped to 0 further down.
            if (effectConfig.fadeInDuration > 0L) {
                fade = Math.min(1.0f, (float) timeMs / effectConfig.fadeInDuration);
            } else {
                fade = 1.0f;
            }
            if (effectConfig.fadeOutDuration > 0L) {
                // Fade-out reaches 0 at endTime; with endTime 10000, fadeOutDuration 2000 and time
                // 9000 the fade is 0.5. Past endTime the value goes negative and is clamped later.
                fade = Math.min(fade, (float) (effectConfig.endTime - timeMs) / effectConfig.fadeOutDuration);
            }
            // Duck while the current time falls inside one of the configured ranges
            boolean ducking = false;
            if (effectConfig.duckDb != 0) {
                List list = effectConfig.ranges;
                if (list != null && !list.isEmpty()) {
                    for (TimeRange range : (List<TimeRange>) list) {
                        // Range bounds are inclusive at both ends and are compared against time
                        // shifted by rangeOffset.
                        long rangeTime = effectConfig.rangeOffset + timeMs;
                        if (range.start <= rangeTime && rangeTime <= range.end) {
                            ducking = true;
                            break;
                        }
                    }
                }
            }
            // Move smoothly toward the target level, faster when ducking than when recovering
            float target = ducking ? this.duckLevel : 1.0f;
            float current = this.duckGain;
            // One exponential smoothing step per frame with a step fraction of
            // 1000/(45·sampleRate) while ducking and 1000/(160·sampleRate) while recovering, which
            // gives time constants of roughly 45 ms and 160 ms.
            this.duckGain = (target - current) * 1000.0f / ((ducking ? 45 : 160) * sampleRate) + current;
            float volume = effectConfig.volumePercent / 100.0f;
            // A negative fade is raised to 0, which silences the frame instead of inverting it.
            float gain = MathUtils.coerceAtLeast(fade, 0.0f) * volume * this.duckGain;
            short left = processSample(inputBuffer.getShort(), 0, gain);
            // Mono input reads one sample and copies it to the right channel.
            short right = channelCount == 2 ? processSample(inputBuffer.getShort(), 1, gain) : left;
            outputBuffer.putShort(left).putShort(right);
        }
        ((Buffer) outputBuffer).flip();
    }

    @Override
    public final AudioFormat configure(AudioFormat audioFormat) throws UnsupportedFormatException {
        if (audioFormat.encoding == 2) {
            int channelCount = audioFormat.channelCount;
            if (1 <= channelCount && channelCount < 3) {
                return new AudioFormat(audioFormat.sampleRate, 2, 2);
            }
        }
        throw new UnsupportedFormatException(audioFormat);
    }

    @Override
    public final void reset() {
        this.sampleCounter = 0L;
        AudioFormat audioFormat = this.format;
        int channelCount = audioFormat.channelCount;
        this.lowCutoffState = new float[channelCount];
        this.highCutoffState = new float[channelCount];
        this.levelEnvelope = 0.0f;
        this.duckGain = 1.0f;
        // One-pole filter coefficients for 200 Hz and 3 kHz cutoffs
        this.lowCutoffCoeff = 1.0f - (float) Math.exp((float) (-1256.6370614359173 / audioFormat.sampleRate));
        this.highCutoffCoeff = 1.0f - (float) Math.exp((float) (-18849.55592153876 / this.format.sampleRate));
    }

    public final short processSample(short sample, int channel, float gain) {
        // Scales to roughly -1..1, so -32768 maps to exactly -1.
        float input = sample / 32768.0f;
        // Split into low, mid and high bands with two one-pole filters and reweight them
        float previousLow = this.lowCutoffState[channel];
        this.lowCutoffState[channel] = ((input - previousLow) * this.lowCutoffCoeff) + previousLow;
        float previousBelowHigh = this.highCutoffState[channel];
        float belowHigh = ((input - previousBelowHigh) * this.highCutoffCoeff) + previousBelowHigh;
        this.highCutoffState[channel] = belowHigh;
        float low = this.lowCutoffState[channel];
        float lowBand = low * this.lowGain;
        // Mid is the part below the high cutoff minus the part below the low cutoff, and high is
        // the input minus the part below the high cutoff. With all three gains at 1 the three
        // bands add back up to the input.
        float lowAndMidBands = ((belowHigh - low) * this.midGain) + lowBand;
        float output = ((input - belowHigh) * this.highGain) + lowAndMidBands;
        float level = Math.abs(output);
        float envelope = this.levelEnvelope;
        // Fast attack (0.015 per sample) and slow release (0.0008 per sample). In stereo one
        // envelope is shared by both channels, because left and right samples feed it in turn.
        this.levelEnvelope = ((level - envelope) * (level > envelope ? 0.015f : 0.0008f)) + envelope;
        // noiseReduction is clamped to 0..100 and scaled to a fraction from 0 to 1.
        float amount = MathUtils.coerceIn(this.config.noiseReduction, 0, 100) / 100.0f;
        // An envelope of 0.025 or more gives a factor of 1. For example, with amount 50% and
        // envelope 0.0125 the factor is 1 - 0.5·0.5 = 0.75.
        return (short) (DbUtils.clamp(output * gain * (1.0f - ((1.0f - Math.min(MathUtils.coerceAtLeast(this.levelEnvelope / 0.025f, 0.0f), 1.0f)) * amount))) * 32767.0f);
    }
}
