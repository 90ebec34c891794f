// Stand-in for media3's PlaybackInfo: the timeline, the playing period and its requested and start positions.
package unnamed;

public class PlaybackState {
    public final MediaTimeline timeline;
    public final PeriodId periodId;
    public final long requestedPosition;
    public final long startPosition;

    public PlaybackState(MediaTimeline timeline, PeriodId periodId, long requestedPosition, long startPosition) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.requestedPosition = requestedPosition;
        this.startPosition = startPosition;
    }
}
