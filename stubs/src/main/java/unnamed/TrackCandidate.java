// Stand-in for media3's DefaultTrackSelector.TextTrackInfo: keeps one track's selection inputs.
package unnamed;

public class TrackCandidate {
    public final int rendererIndex;
    public final TrackGroupInfo group;
    public final int trackIndex;
    public final SelectionParameters params;
    public final int formatSupport;
    public final String primaryText;
    public final String secondaryText;

    /**
     * Only stores the inputs; media3's TextTrackInfo derives its selection scores from them here.
     */
    public TrackCandidate(int rendererIndex, TrackGroupInfo group, int trackIndex, SelectionParameters params, int formatSupport,
            String primaryText, String secondaryText) {
        this.rendererIndex = rendererIndex;
        this.group = group;
        this.trackIndex = trackIndex;
        this.params = params;
        this.formatSupport = formatSupport;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }
}
