package unnamed;

/**
 * The native probe of a source: stored (unrotated) size, duration, rotation in degrees, frame
 * rate in fps, audio presence and colour transfer.
 */
public final class ProbeResult {
    public final int width;
    public final int height;
    public final long durationMs;
    public final int rotation;
    public final int frameRate;
    public final boolean hasAudio;
    public final int transfer;

    public ProbeResult(int width, int height, long durationMs, int rotation, int frameRate, boolean hasAudio, int transfer) {
        this.width = width;
        this.height = height;
        this.durationMs = durationMs;
        this.rotation = rotation;
        this.frameRate = frameRate;
        this.hasAudio = hasAudio;
        this.transfer = transfer;
    }
}
