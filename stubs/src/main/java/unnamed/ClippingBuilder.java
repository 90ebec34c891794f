// Stand-in for media3's MediaItem.ClippingConfiguration.Builder: the clip window in microseconds (end = C.TIME_END_OF_SOURCE until set).
package unnamed;

public class ClippingBuilder {
    public long startUs;
    public long endUs = Long.MIN_VALUE;

    public ClippingBuilder setEndUs(long endUs) {
        this.endUs = endUs;
        return this;
    }
}
