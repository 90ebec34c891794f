// Stand-in for media3's Tracks, which a track selector result only stores.
package unnamed;

public class TrackSummary {
}
