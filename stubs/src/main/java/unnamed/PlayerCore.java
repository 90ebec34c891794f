// Stand-in for media3's ExoPlayerImpl: the state task 11 updates (acks, discontinuity, masking, playlist holders) and the playback state it is given.
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class PlayerCore {
    public int pendingAcks;
    public int discontinuityReason;
    public boolean hasPendingDiscontinuity;
    public PlaybackState playbackState;
    public int maskingIndex;
    public long maskingPositionMs;
    public List holders = new ArrayList();
    public PeriodInfo period = new PeriodInfo();
    public AnalyticsDispatcher analytics = new AnalyticsDispatcher();
    public Object listeners;

    public int currentIndex() {
        if (playbackState.timeline.isEmpty()) {
            return maskingIndex;
        }
        return playbackState.timeline.getPeriod(playbackState.periodId.uid, period).windowIndex;
    }

    /**
     * Only stores the state and ignores every other argument, whereas ExoPlayerImpl also notifies
     * listeners of the change.
     */
    public void updatePlaybackState(PlaybackState state, int timelineChangeReason, boolean positionDiscontinuity, int discontinuityReason, long discontinuityPositionUs, int oldIndex, boolean repeat) {
        playbackState = state;
    }
}
