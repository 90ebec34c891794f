// Stand-in for the task media3-effect's ChainingGlShaderProgramListener posts to end the consumer's input stream.
package unnamed;

public class BoundTask implements Runnable {
    public final SignalTarget target;

    public BoundTask(SignalTarget target, int kind) {
        this.target = target;
    }

    @Override
    public void run() {
        target.signalEndOfCurrentInputStream();
    }
}
