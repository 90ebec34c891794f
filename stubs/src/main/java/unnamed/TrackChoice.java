// Stand-in for ExoPlayer's ExoTrackSelection.
package unnamed;

public interface TrackChoice {
}
