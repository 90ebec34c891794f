// Stand-in for a media3 event handler that receives the media events of unlisted task ids.
package unnamed;

public interface MediaEventHandler {
    void onEvent(MediaEvent e);
}
