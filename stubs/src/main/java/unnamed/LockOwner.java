// Stand-in for a kotlinx.coroutines lock owner: the monitor a locked task runs under, with a hook called before it runs.
package unnamed;

public class LockOwner {
    public final Object lock = new Object();

    public void beforeRun() {}
}
