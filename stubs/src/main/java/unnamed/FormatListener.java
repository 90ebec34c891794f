// Stand-in for a media3 format-changed listener.
package unnamed;

public interface FormatListener {
    void onFormatChanged(Object format);
}
