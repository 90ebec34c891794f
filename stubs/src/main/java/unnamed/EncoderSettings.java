// Stand-in for media3's VideoEncoderSettings: the requested bitrate and encoder parameters (-1 = default).
package unnamed;

public class EncoderSettings {
    public final int bitrate;

    public EncoderSettings(int bitrate, int bitrateMode, int profile, int level, float iFrameIntervalSeconds,
            int operatingRate, int priority, long repeatPreviousFrameIntervalUs, int maxBFrames,
            int numNonBidirectionalTemporalLayers, int numBidirectionalTemporalLayers) {
        this.bitrate = bitrate;
    }
}
