// Stand-in for a media3-effect output size pair: width then height.
package unnamed;

public class SizePair {
    public int width;
    public int height;
}
