// Stand-in for media3's TrackGroup: the number of formats in the group.
package unnamed;

public class TrackGroupInfo {
    public final int length;

    public TrackGroupInfo(int length) {
        this.length = length;
    }
}
