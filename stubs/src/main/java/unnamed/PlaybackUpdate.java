// Stand-in for media3's ExoPlayerImplInternal.PlaybackInfoUpdate: acknowledged operations, discontinuity and the new state.
package unnamed;

public class PlaybackUpdate {
    public int operationAcks;
    public boolean hasDiscontinuity;
    public int discontinuityReason;
    public Object state;
}
