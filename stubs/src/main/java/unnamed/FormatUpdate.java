// Stand-in for a media3 format holder update: the holder of the new format.
package unnamed;

public class FormatUpdate {
    public ValueHolder format;
}
