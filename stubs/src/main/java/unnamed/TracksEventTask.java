// Stand-in for media3's tracks-changed listener event: tells a Player.Listener the new tracks.
package unnamed;

public class TracksEventTask implements ListenerEvent {
    public final TracksInfo tracks;

    public TracksEventTask(EventSource source, TracksInfo tracks) {
        this.tracks = tracks;
    }

    @Override
    public void dispatchTo(Object listener) {
        ((PlayerListener) listener).onTracksChanged(tracks);
    }
}
