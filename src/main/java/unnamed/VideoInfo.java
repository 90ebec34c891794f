package unnamed;

/**
 * What a media file reports: display size (already swapped when the rotation is 90 or 270),
 * duration, audio, colour, and the native probe for .mov sources (null otherwise).
 */
public final class VideoInfo {
    public final int width;
    public final int height;
    public final long durationMs;
    public final boolean hasAudio;
    public final ColorInfo color;
    public final ProbeResult probe;
    public final int rotation;

    public VideoInfo(int width, int height, long durationMs, boolean hasAudio, ColorInfo color, ProbeResult probe, int rotation) {
        this.width = width;
        this.height = height;
        this.durationMs = durationMs;
        this.hasAudio = hasAudio;
        this.color = color;
        this.probe = probe;
        this.rotation = rotation;
    }
}
