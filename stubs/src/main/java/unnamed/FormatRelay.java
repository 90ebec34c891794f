// Stand-in for a media3 renderer relay that tells its listener about input format changes.
package unnamed;

public class FormatRelay {
    public FormatListener listener;
}
