// Stand-in for a media3 playback listener attached to a PlaybackController.
package unnamed;

public interface PlaybackListener {
}
