// Stand-in for media3's Tracks: the current track groups, as a tracks-changed event carries them to Player.Listener.
package unnamed;

public class TracksInfo extends TrackInfo {
}
