// Stand-in for media3's video-size-changed listener.
package unnamed;

public interface SizeListener {
    void onSizeChanged(SizeEvent e);
}
