// Stand-in for media3 BackgroundThreadStateHandler's posted lambdas (kind 1: publish the state on the foreground thread).
package unnamed;

public class StateTask implements Runnable {
    public final StateHolder holder;
    public final Object state;
    public final int kind;

    public StateTask(StateHolder holder, Object state, int kind) {
        this.holder = holder;
        this.state = state;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 1) {
            holder.foregroundState = state;
        }
    }
}
