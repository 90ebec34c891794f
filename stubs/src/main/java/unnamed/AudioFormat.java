// Replacement for media3's AudioProcessor.AudioFormat: sample rate, channel count and encoding (2 = 16-bit PCM).
package unnamed;

public final class AudioFormat {
    public final int sampleRate;
    public final int channelCount;
    public final int encoding;

    /**
     * No bytesPerFrame is derived here, unlike media3, which computes it from the encoding and
     * channel count.
     */
    public AudioFormat(int sampleRate, int channelCount, int encoding) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AudioFormat && ((AudioFormat) o).sampleRate == sampleRate
                && ((AudioFormat) o).channelCount == channelCount && ((AudioFormat) o).encoding == encoding;
    }

    @Override
    public int hashCode() {
        return (sampleRate * 31 + channelCount) * 31 + encoding;
    }

    @Override
    public String toString() {
        return "AudioFormat[sampleRate=" + sampleRate + ", channelCount=" + channelCount + ", encoding=" + encoding + "]";
    }
}
