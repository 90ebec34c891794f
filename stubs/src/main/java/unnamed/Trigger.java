// Stand-in for a kotlinx.coroutines trigger: fired before a locked task runs.
package unnamed;

public interface Trigger {
    void fire();
}
