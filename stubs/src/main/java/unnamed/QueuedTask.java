// Stand-in for the task media3-effect's ChainingGlShaderProgramListener posts for a queued frame: a SignalDelivery of it.
package unnamed;

public class QueuedTask extends SignalDelivery {
    public QueuedTask(int kind, SectionPayloadHandler owner, PendingSignal item) {
        super(owner, item.signal, item.timestamp);
    }
}
