// Stand-in for a media3-effect output size pair: width then height.
package unnamed;

public class SizePair {
    public final int first;
    public final int second;

    public SizePair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
