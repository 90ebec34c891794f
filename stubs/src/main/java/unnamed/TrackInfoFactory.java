// Stand-in for media3's DefaultTrackSelector.TrackInfo.Factory: makes the candidates of one track group.
package unnamed;

public interface TrackInfoFactory {
    ReadOnlyList createTrackGroup(int rendererIndex, TrackGroupInfo group, int[] formatSupport);
}
