// Stand-in for media3's MediaItem.ClippingProperties: the item's clip window in microseconds.
package unnamed;

public class ClippingProperties {
    public final long startUs;
    public final long endUs;

    public ClippingProperties(ClippingBuilder builder) {
        this.startUs = builder.startUs;
        this.endUs = builder.endUs;
    }
}
