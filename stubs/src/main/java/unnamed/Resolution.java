// Stand-in for media3-effect's Presentation: scales frames to a fixed output size.
package unnamed;

public class Resolution {
    public final int width;
    public final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static Resolution create(int width, int height) {
        return new Resolution(width, height);
    }

    @Override
    public String toString() {
        return "Resolution " + width + "x" + height;
    }
}
