package unnamed;

/**
 * One transition of the export: it starts at a clip's timeline start and shows the previous
 * clip's last frame (jpeg) fading out over durationUs.
 */
public final class OverlayTransition {
    public final long startUs;
    public final long durationUs;
    public final String type;
    public final byte[] jpeg;

    public OverlayTransition(long startUs, long durationUs, String type, byte[] jpeg) {
        this.startUs = startUs;
        this.durationUs = durationUs;
        this.type = type;
        this.jpeg = jpeg;
    }
}
