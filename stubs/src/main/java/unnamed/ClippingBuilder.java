// Stand-in for media3's MediaItem.ClippingConfiguration.Builder: the clip window in microseconds (end = C.TIME_END_OF_SOURCE until set).
package unnamed;

public class ClippingBuilder {
    public long startMs;
    public long endMs = Long.MIN_VALUE;

    public ClippingBuilder setEndMs(long endUs) {
        this.endMs = endUs;
        return this;
    }
}
