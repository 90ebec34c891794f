// Stand-in for the Pair<GlTextureInfo, Long> a media3-effect shader chain queues: a frame and its timestamp.
package unnamed;

public class PendingSignal {
    public final PipeSignal signal;
    public final long timestamp;

    public PendingSignal(PipeSignal signal, long timestamp) {
        this.signal = signal;
        this.timestamp = timestamp;
    }
}
