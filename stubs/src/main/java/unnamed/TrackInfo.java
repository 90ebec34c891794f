// Stand-in for media3's Tracks as handed to Player.Listener.
package unnamed;

public class TrackInfo {
}
