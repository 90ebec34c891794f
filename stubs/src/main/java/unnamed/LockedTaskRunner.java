// Stand-in for a kotlinx.coroutines locked task runner: the trigger to fire and the lock owner a task 0 runs under.
package unnamed;

public class LockedTaskRunner {
    public Object trigger;
    public Object lockOwner;
}
