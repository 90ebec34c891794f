// Stand-in for media3's MediaItem.ClippingConfiguration: a built clip window; build() copies it back to a builder (buildUpon).
package unnamed;

public class ClippingBuilderWrapper {
    public final long startUs;
    public final long endUs;

    public ClippingBuilderWrapper(ClippingBuilder builder) {
        this.startUs = builder.startUs;
        this.endUs = builder.endUs;
    }

    public ClippingBuilder build() {
        ClippingBuilder builder = new ClippingBuilder();
        builder.startUs = startUs;
        return builder.setEndUs(endUs);
    }
}
