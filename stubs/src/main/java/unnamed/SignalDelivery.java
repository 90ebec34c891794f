// Stand-in for the task media3-effect's ChainingGlShaderProgramListener posts: hands one frame to the consuming program.
package unnamed;

public class SignalDelivery implements Runnable {
    public final SectionPayloadHandler owner;
    public final PipeSignal signal;
    public final long timestamp;

    public SignalDelivery(SectionPayloadHandler owner, PipeSignal signal, long timestamp) {
        this.owner = owner;
        this.signal = signal;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        ((SignalTarget) owner.getSecondary()).queueInputFrame(signal, timestamp);
    }
}
