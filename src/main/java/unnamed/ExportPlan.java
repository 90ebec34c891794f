package unnamed;

public final class ExportPlan {
    public final Composition composition;
    /** The HDR output colour, or null for an SDR export. */
    public final ColorInfo hdrColor;

    public ExportPlan(Composition composition, ColorInfo hdrColor) {
        this.composition = composition;
        this.hdrColor = hdrColor;
    }
}
