// Stand-in for a media3 player-side controller that playback listeners attach to.
package unnamed;

public class PlaybackController {
}
